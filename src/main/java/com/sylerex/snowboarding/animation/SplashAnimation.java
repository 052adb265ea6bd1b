/*
 * Base class for timed animations of a BGLBillboard. It holds the duration, start time, started
 * and finished flags, fade mode and listener, and leaves start, stop, control and render to
 * subclasses. A subclass turns elapsed time into a ratio and passes it to updateAlpha and
 * updateKeyFrame, both of which clamp ratios above 1. destroy() destroys the billboard and drops
 * it.
 */
package com.sylerex.snowboarding.animation;

import com.sylerex.opengles.BglVector;
import com.sylerex.snowboarding.util.BGLBillboard;

public abstract class SplashAnimation
{
	private static final int	DURATION_SHORT = 350;
    private static final int    DURATION_LONG = 550;

    public static final int	    FADE_NOUSE = 0; 
    public static final int     FADE_IN = 1;
    public static final int     FADE_OUT = 2;

    /**
     * Milliseconds; the constructor replaces this default.
     */
    protected long                  mDuration = DURATION_SHORT;

    protected BGLBillboard          mBillboard = null;
    protected boolean               mIsStarted = false;
    protected boolean               mIsFinished = false;
    protected Listener              mListener = null;
    protected long                  mStartTime = 0 ;
    protected int                   mFadeType = FADE_NOUSE;
    protected String                mName = "";
    protected int                   mKeyFrameIndex = 0;

    public interface Listener
    {
        public void onStart( SplashAnimation splash );
        public void onStop( SplashAnimation splash );
    }


    public SplashAnimation( BGLBillboard billBoard, long duration  ) {
    	mBillboard = billBoard;
    	mDuration  = duration;
    }

    public void setName( String name ) {
        mName = name;
    }

    public String getName( ) {
        return mName;
    }

    public void destroy() {
	    // The null check lets destroy() be called more than once.
	    if( mBillboard != null ) {
            mBillboard.destroy();
	    	mBillboard = null;
	    }
    }

    public void setFadeType( int fadeType ) {
    	mFadeType = fadeType;
    }

    public void registerListener( Listener listener ) {
        mListener = listener;
    }

    public abstract void start( BglVector pos );
    public abstract void start();
    public abstract void stop();
    public abstract void control();
    public abstract void render( );

    protected void updateAlpha( final float ratio )
    {
        float clamped_ratio = ratio;
        if(ratio > 1.0f) {
            clamped_ratio = 1.0f;
        }
        // With FADE_OUT, ratio 0.25 gives alpha 0.75; any other fade type leaves alpha unchanged.
        switch( mFadeType ) {
        case FADE_NOUSE:
        	mBillboard.setFloatAlpha( 1.0f );
        	break;
        case FADE_IN:
        	mBillboard.setFloatAlpha( clamped_ratio );
        	break;
        case FADE_OUT:
        	mBillboard.setFloatAlpha( 1.0f - clamped_ratio );
        	break;
        }	/* switch */
    }

    protected void updateKeyFrame( final float ratio )
    {
        float clamped_ratio = ratio;

        if(ratio > 1.0f)
            clamped_ratio = 1.0f;

        // Maps the ratio onto frames 0 to length-1 and truncates; with 8 frames, ratio 0.9 gives
        // 6.3, so frame 6.
        mKeyFrameIndex = (int)(clamped_ratio * (mBillboard.getFrameLength() - 1) );

        mBillboard.setKeyFrame( mKeyFrameIndex );
    }

}
