/*
 * Plays the snow splash on a billboard, using the timing fields and the alpha and key-frame
 * helpers of SplashAnimation. start(pos) places the billboard and starts it, control() advances it
 * by elapsed time over the duration, and stop() hides it and tells the listener. Calls to start
 * while a splash plays, and calls to stop while none plays, do nothing.
 */
package com.sylerex.snowboarding.animation;

import android.os.SystemClock;

import com.sylerex.opengles.BglVector;
import com.sylerex.snowboarding.util.BGLBillboard;

/**
 * The snow thrown up behind the board: shown where it starts, it plays its frames and fades as
 * its fade type says, then hides. control() must run every frame.
 */
public class SnowSplashAnimation extends SplashAnimation
{
    public SnowSplashAnimation(BGLBillboard billBoard, long duration)
    {
        super(billBoard, duration);
    }

    @Override
    public void start(BglVector pos)
    {
        // While a splash plays, a new start neither moves it nor restarts it.
        if (!mIsStarted)
        {
            mBillboard.setPosition(pos);
            start();
        }
    }

    @Override
    public void start()
    {
        if (!mIsStarted)
        {
            mStartTime = SystemClock.uptimeMillis();
            mIsStarted = true;
            // The finished flag is cleared here and set again by stop().
            mIsFinished = false;
            mBillboard.setVisibility(1);
            if (mListener != null)
            {
                mListener.onStart(this);
            }
        }
    }

    @Override
    public void stop()
    {
        if (mIsStarted)
        {
            mBillboard.setVisibility(0);
            mIsStarted = false;
            mIsFinished = true;
            if (mListener != null)
            {
                mListener.onStop(this);
            }
        }
    }

    @Override
    public void control()
    {
        if (!mIsStarted)
        {
            return;
        }
        // The progress is elapsed time divided by the duration; with a duration of 350, 175 ms
        // gives 0.5. It is not capped, so the last update can pass 1.
        float ratio = (float) (SystemClock.uptimeMillis() - mStartTime) / mDuration;
        updateAlpha(ratio);
        updateKeyFrame(ratio);
        // Alpha and key frame are updated once more before the stop at ratio 1 or above hides the
        // billboard.
        if (ratio >= 1.0f)
        {
            stop();
        }
    }

    @Override
    public void render()
    {
    }
}
