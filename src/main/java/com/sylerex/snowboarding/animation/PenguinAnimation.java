/*
 * Drives a penguin model, addressed through a MiniBgl handle, through two timed animations:
 * walking from its current position to a target, or falling down in place. walkTo() and fellDown()
 * record the start time, the duration and a key-frame window, notify the listener and then set the
 * state. control(), called repeatedly, turns elapsed time into a ratio, moves the model only while
 * walking, advances key frames, and ends the animation when the ratio reaches 1. faceTo() turns
 * the model about the vertical axis and remembers the new facing in mSightingVector. Ending and
 * stopping both reset the state to PENGUIN_INVALID, which makes control() a no-op.
 */
package com.sylerex.snowboarding.animation;

import com.sylerex.minibgl.util.BGLFloatVector;
import com.sylerex.opengles.BglHandle;
import com.sylerex.opengles.BglVector;
import com.sylerex.opengles.MiniBgl;

public class PenguinAnimation
{
    private static final String TAG = "PenguinAnimation";

    private static final int    DURATION_SHORT = 350;
    private static final int    DURATION_LONG = 550;
    
    public static final int     PENGUIN_INVALID = -1;
    public static final int		PENGUIN_INIT = 0;
    public static final int 	PENGUIN_WALK = 1;
    public static final int     PENGUIN_FELL_DOWN = 2;
    
    public static final int		DIRECTION_NONE = -1;
    public static final int		DIRECTION_TO = 0;
    public static final int		DIRECTION_FROM = 1;

    
    private long                mDuration = DURATION_SHORT;
    /**
     * PENGUIN_INIT after construction, and PENGUIN_INVALID after AnimationStop() or
     * AnimationEnd().
     */
    public int					mState = PENGUIN_INVALID;
    public int					mDirection = DIRECTION_NONE;
    private BglHandle			mHandle = null;
    private BglVector			mFromPos = new BglVector();
    private BglVector			mToPos = new BglVector();
    /**
     * Current facing, a unit vector along -Z in the fixed-point form that faceTo() converts with
     * EGL_FloatFromFixed.
     */
    private BglVector			mSightingVector = null;
    private Listener            mListener = null;
    private long                mStartTime = 0 ;
    private String              mName = "" ;
    public int                  mTag = 0;
    public int                  mKeyFrameIndex = 0;
    public int					mStartKeyFrame = 0;
    public int					mKeyFrameLength = 0;

    public interface Listener
    {
        public void onAnimationStart( PenguinAnimation animation );
        public void onAnimationStop( PenguinAnimation animation );
        public void onAnimationEnd( PenguinAnimation animation );
    }

    public PenguinAnimation(BglHandle handle) {
    	mHandle = handle;
    	mSightingVector = new BglVector( 0, 0, -0x10000 );
    	mState = PENGUIN_INIT;
    }    
    
    
    public void setDirection( int dir ) {
    	mDirection = dir;
    }
    
    public int getDirection( ) {
		return mDirection;
	}
    
    public void setTag(int tag)
    {
        mTag = tag;
    }

    public int getTag()
    {
        return mTag;
    }

    public void setName( String name ) {
        mName = name;
    }

    public String getName( ) {
        return mName;
    }
    
    public int getCurrentState() {
    	return mState;
    }

	public void destroy() {
		AnimationStop( );		
	    mFromPos = null;
	    mToPos   = null;
	    mSightingVector = null;
    }

    public void registerListener( Listener listener )
    {
        mListener = listener;
    }

    public void walkTo( BglVector toPos, long duration) {
    	// A walk can start from PENGUIN_INIT or PENGUIN_INVALID; calls made while walking or
    	// fallen are ignored.
    	if(mState != PENGUIN_WALK && mState != PENGUIN_FELL_DOWN) {
	    	mDuration = duration;
	        mStartTime = System.currentTimeMillis();
	    	// The walk starts from wherever the model currently is, so successive walks chain on
	    	// from each other.
	    	MiniBgl.bglGetObjectPosition(mHandle, mFromPos, 1);
	    	mToPos.setAs(toPos);
	    	
	    	MiniBgl.bglObjectSightingTo(mHandle, 1, 5, mToPos);
	    	faceTo( new BGLFloatVector(mToPos).substract(mFromPos).normalize().asBglVector() );
	    	
            // A walk plays key frames 0 to 10.
            mStartKeyFrame = 0;
            mKeyFrameLength = 10;
            MiniBgl.bglSetObjectKeyFrame( mHandle, mStartKeyFrame );

	        if ( mListener != null ) {
	            mListener.onAnimationStart( this );
	        }
	
	    	// The state changes after onAnimationStart, so the listener still sees the previous
	    	// state.
	    	mState = PENGUIN_WALK;
    	}
    }
    
    public void fellDown( long duration ) {
    	// A fall can interrupt a walk; the model then stays at its current position because
    	// control() moves it only while walking.
    	if( mState != PENGUIN_FELL_DOWN) {
    		mStartTime = System.currentTimeMillis();
	        mDuration =  duration;
	        
	        //Reset fell down keyframe
	        mStartKeyFrame = 10;
	        // A fall plays key frames 10 to 25.
	        mKeyFrameLength = 15;
            MiniBgl.bglSetObjectKeyFrame( mHandle, mStartKeyFrame);
            
            if ( mListener != null ) {
                mListener.onAnimationStart( this );
            }
            
	        mState = PENGUIN_FELL_DOWN;
    	}
    }
    
    public void faceTo( BglVector faceDir )
	{
		float dot = MiniBgl.EGL_FloatFromFixed( faceDir.dot(mSightingVector) );
		// acos only gives 0 to π, so the turn direction has to come from the cross product below.
		double radian = Math.acos(dot);
		
		BglVector crossVec = mSightingVector.cross( faceDir );
		
		// Check which direction should we turn the object.
		if( crossVec.getY() > 0 )
		{
			// Turning from (0,0,-1) to (1,0,0) gives a dot of 0, so 90°, and a cross-product Y of
			// -1, so the angle keeps its positive sign.
			radian = -radian;
		}
	
		float degree = (float)(radian * 180 / (float)Math.PI);
		// The rotation axis is +Y in the same fixed-point units, so the model only turns in the
		// horizontal plane.
		BglVector axis = new BglVector(0, 0x10000, 0);
		MiniBgl.bglRotateObjectQuat( mHandle, axis, MiniBgl.EGL_FixedFromFloat(degree), 1 );

		// The new facing is stored so the next faceTo() measures its angle from here.
		mSightingVector.setAs( faceDir );
	}


    public void AnimationStop() {
    	// Public and also called by destroy(); the listener gets onAnimationStop here, while
    	// natural completion reports onAnimationEnd.
    	mState = PENGUIN_INVALID;
    	if( mListener != null ) {
    		mListener.onAnimationStop( this );
    	}
    }
    
    private void AnimationEnd() {
    	mState = PENGUIN_INVALID;
    	if( mListener != null ) {
    		mListener.onAnimationEnd( this );
    	}
    }

    private void updatePosition( final float ratio ) {
        float clamped_ratio = ratio;

        if(ratio > 1.0f) {
            clamped_ratio = 1.0f;
        }

        BGLFloatVector dis = new BGLFloatVector(mToPos).substract(mFromPos);
        dis.scale( clamped_ratio );

        BGLFloatVector newPos = new BGLFloatVector( mFromPos );
        newPos.add( dis );

        MiniBgl.bglSetObjectPosition( mHandle, newPos.asBglVector( ), 1 );
    }


    private void updateKeyFrame( final float ratio ) {
    	
    	float clamped_ratio = ratio;
    	if(ratio > 1.0f) {
    		clamped_ratio = 1.0f;
    	}
    	
    	// Offsets from the animation's first frame; a walk at ratio 0.55 gives 0 + 5 = 5, and a
    	// fall at ratio 1 gives 10 + 15 = 25.
    	mKeyFrameIndex = mStartKeyFrame + (int)( clamped_ratio * mKeyFrameLength );
    	
    	MiniBgl.bglSetObjectKeyFrame( mHandle, mKeyFrameIndex );
    }

    public void control()
	{
	    // Only PENGUIN_INVALID is skipped; PENGUIN_INIT goes on into the time calculation.
	    if( mState == PENGUIN_INVALID ) return;    
	    
    	long elapsetime = System.currentTimeMillis() - mStartTime;

        float ratio = (float)elapsetime/mDuration;
        
        // A fall plays its key frames without moving the model.
        if( mState == PENGUIN_WALK ) {
        	updatePosition( ratio );
        }
        updateKeyFrame( ratio );

        // The last key frame is set before the state resets, so the animation stops on its final
        // pose.
        if( ratio >= 1.0f ) {
        	AnimationEnd( );
        }
    }

    public void render( ) {
    }

}
