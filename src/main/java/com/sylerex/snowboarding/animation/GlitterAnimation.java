/*
 * Moves one BGLObject along a short random path from a start point while it steps through its key
 * frames and optionally fades, then hides it. start() copies the given position, picks a random
 * end point and shows the object. control() must then be called repeatedly: each call turns
 * wall-clock time since start into a ratio of the duration, and that one ratio drives position,
 * alpha and key frame together. When the ratio reaches 1 the animation stops itself, and stop()
 * hides the object and notifies the Listener, as start() does.
 */
package com.sylerex.snowboarding.animation;

import com.sylerex.minibgl.util.BGLFloatVector;
import com.sylerex.minibgl.util.BGLObject;
import com.sylerex.opengles.BglVector;

import java.util.Random;

public class GlitterAnimation
{
    private static final String TAG = "GlitterAnimation";

    private static final int    DURATION_SHORT = 350;
    private static final int    DURATION_LONG = 550;

    public static final int     FADE_NOUSE = 0;
    public static final int     FADE_IN = 1;
    public static final int     FADE_OUT = 2;
    
    private long                mDuration = DURATION_SHORT;
    private float               mX, mY, mZ;
    private String              mName;
    private BGLObject           mObject = null;
    private BGLFloatVector      mVecStart = null;
    private BGLFloatVector      mVecStop  = null;
    private boolean             mIsStarted = false;
    private boolean             mIsFinished = false;
    private Listener            mListener = null;
    private long                mStartTime = 0 ;
    private int                 mFadeType = FADE_NOUSE;
    /**
     * Public; start() resets it to 1 and updateKeyFrame overwrites it on each control() call.
     */
    public int                  mKeyFrameIndex = 1;

    public interface Listener
    {
        void onStart( GlitterAnimation animation );
        void onStop( GlitterAnimation animation );
    }

    public GlitterAnimation( BGLObject object, long duration  ) {
    	mObject   = object;
    	mDuration = duration;
    }

    public void setName( String name ) {
    	mName = name;
    }
    
    public String getName( ) {
    	return mName;
    }

    /**
     * Stops first so the object is hidden and the listener still gets onStop before the object is
     * deleted.
     */
    public void destroy() {
    	stop( );
	    if( mObject != null ) {
	    	mObject.delete( );
	    	mObject = null;
	    }
	    mVecStart = null;
	    mVecStop  = null;
 	}
    
    public void setFadeType( int fadeType ) {
    	mFadeType = fadeType;
    }

    public void registerListener( Listener listener ) {
        mListener = listener;
    }
    
    private void randParameter()
    {
        Random rand = new Random();
        // nextInt() % 3 lies in -2..2 and the fraction is pushed away from zero, so mX falls in
        // (-3, 3); e.g. -2 and 0.4 give -2.4, while 0 and 0.4 give 0.4.
        mX = (float)(rand.nextInt() % 3);
        if(mX < 0) {
        	mX -= rand.nextFloat();
        } else {
        	mX += rand.nextFloat();
        }
        
    	mY = rand.nextFloat();
    	mZ = 0;
    	
    	// The end point is start plus (mX, mY, 0) with mY in [0, 1), so the object drifts sideways
    	// and upward but never in depth.
    	mVecStop = new BGLFloatVector( mVecStart );
    	mVecStop.add(mX, mY, mZ);
    }

    public void start(BglVector pos ) {
		// Calls made while already running are ignored, so the start time and path are not reset.
		if(!mIsStarted) {
	        mStartTime = System.currentTimeMillis( );

	        mVecStart = new BGLFloatVector( pos );

	        randParameter( );
	        
	        mIsFinished = false;
	        mIsStarted  = true;
	        mKeyFrameIndex = 1;
	        
	        mObject.setPosition( mVecStart.asBglVector(), 1 );
			mObject.setVisibility( 1 );
	
			if ( mListener != null )
	            mListener.onStart( this );
		}
	}

    public void stop() {
        if( mIsStarted ) {
			mObject.setVisibility( 0 );
			
		    mIsFinished = true;
		    mIsStarted  = false;
	
		    if ( mListener != null )
	            mListener.onStop( this );
        }
	}
    
    private void updatePosition( final float ratio ) {
        float clamped_ratio = ratio;

        if(ratio > 1.0f) {
            clamped_ratio = 1.0f;
        }

        // Linear interpolation start + (stop - start) * ratio; e.g. start (0,0,0), stop
        // (-2.4,0.7,0) and ratio 0.5 give (-1.2,0.35,0), and clamping holds a late frame at the
        // end point.
        BGLFloatVector dis = new BGLFloatVector(mVecStop).substract(mVecStart);
        dis.scale( clamped_ratio );

        BGLFloatVector newPos = new BGLFloatVector(mVecStart);
        newPos.add(dis);

    	mObject.setPosition( newPos.asBglVector( ), 1 );
    }

    private void updateAlpha( final float ratio )
    {
        float clamped_ratio = ratio;
        if(ratio > 1.0f) {
            clamped_ratio = 1.0f;
        }
        // Any other fade type leaves alpha as it was.
        switch( mFadeType ) {
        case FADE_NOUSE:
        	mObject.setAlpha( 1.0f );
        	break;
        case FADE_IN:
        	mObject.setAlpha( clamped_ratio );
        	break;
        case FADE_OUT:
        	mObject.setAlpha( 1.0f - clamped_ratio );
        	break;
        }	/* switch */
    }

    private void updateKeyFrame( final float ratio ) {

    	float clamped_ratio = ratio;
    	if(ratio > 1.0f) {
    		clamped_ratio = 1.0f;
    	}
    	
    	// Truncates to an index in 0..length-1; e.g. 5 key frames at ratio 0.6 give (int)(0.6*4) =
    	// 2, and ratio 1 gives the last frame, 4.
    	mKeyFrameIndex = (int)( clamped_ratio * (mObject.getKeyFrameLength() - 1) );

		mObject.setKeyFrame( mKeyFrameIndex );
    }
    
    public void control()
	{
	    // Does nothing before start() or after stop().
	    if( !mIsStarted || mIsFinished ) return;

    	long elapsetime = System.currentTimeMillis() - mStartTime;

        // Not clamped here; e.g. 700 ms into a 350 ms run gives 2.0, which each update clamps to 1
        // before stop() runs.
        float ratio = (float)elapsetime/mDuration;

        updatePosition( ratio );
        updateAlpha( ratio );
        updateKeyFrame( ratio );

        if( ratio >= 1.0f )
        	stop( );
    }

    public void render( )
    {
    }

}
