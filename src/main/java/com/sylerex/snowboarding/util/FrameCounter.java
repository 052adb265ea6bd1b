/*
 * Measures the frame rate over windows of at least one second. count() is called once per frame;
 * once a window has passed, it computes the rate, starts a new window, logs the rate if enabled
 * and posts it to the view as "FPS n.n".
 */
package com.sylerex.snowboarding.util;

import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

/**
 * Counts frames and, about once a second, works out the frames per second and posts them to a
 * view.
 */
public class FrameCounter
{
    private static final String TAG = "FrameCounter";

    private int mFrames = 0;
    private long mStartTime = SystemClock.uptimeMillis();
    private float mFPS = 0;
    private boolean mIsShowFPS = false;

    public void showFPS(boolean show)
    {
        mIsShowFPS = show;
    }

    public void count(final TextView view)
    {
        mFrames++;
        long now = SystemClock.uptimeMillis();
        // The rate is computed only once a window of 1000 ms or more has passed.
        if (now - mStartTime >= 1000)
        {
            // Frames are divided by the real window length, so 61 frames in 1016 ms gives about
            // 60.0 fps.
            mFPS = mFrames * 1000f / (now - mStartTime);
            mFrames = 0;
            mStartTime = now;
            final String text = String.format("FPS %.1f", mFPS);
            if (mIsShowFPS)
            {
                Log.d(TAG, text);
            }
            if (view != null)
            {
                // post runs setText on the view's own thread, whichever thread calls count.
                view.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.setText(text);
                    }
                });
            }
        }
    }

    /**
     * Returns the rate from the last full window, or 0 before the first one ends.
     */
    public float getFPS()
    {
        return mFPS;
    }
}
