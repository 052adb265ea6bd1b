package com.sylerex.snowboarding.util;

import android.os.SystemClock;

/**
 * Paces work to a frame rate: elapsed() is true once 1000 / fps ms have passed since it was last
 * true, or since the timer was made.
 */
public class FPSTimer
{
    private long mInterval;
    private long mLastTime;

    public FPSTimer(int fps)
    {
        mInterval = 1000 / fps;
        mLastTime = SystemClock.uptimeMillis();
    }

    public boolean elapsed()
    {
        long now = SystemClock.uptimeMillis();
        if (now - mLastTime >= mInterval)
        {
            mLastTime = now;
            return true;
        }
        return false;
    }
}
