/*
 * Gives a view a wavy path for a view animation. Each frame moves it linearly from fromYDelta to
 * toYDelta in Y and swings it up to 30 px either side in X on a sine wave.
 */
package com.sylerex.snowboarding.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view down from fromYDelta to toYDelta while it sways sideways, waves times.
 */
public class CurveMoveAnimation extends Animation
{
    private static final float SWAY = 30;

    private int mFromYDelta;
    private int mToYDelta;
    private int mWaves;

    public CurveMoveAnimation(int fromYDelta, int toYDelta, int waves)
    {
        mFromYDelta = fromYDelta;
        mToYDelta = toYDelta;
        mWaves = waves;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Each wave is one full sine cycle. With 2 waves at a time of 0.125 the sine is 1, so dx
        // is 30 px.
        float dx = SWAY * (float) Math.sin(2 * Math.PI * mWaves * interpolatedTime);
        // The Y move is linear in the interpolated time, so the view's interpolator shapes the
        // fall.
        float dy = mFromYDelta + (mToYDelta - mFromYDelta) * interpolatedTime;
        t.getMatrix().setTranslate(dx, dy);
    }
}
