/*
 * Overlays falling snow on a RelativeLayout. The constructor adds an 800-wide AbsoluteLayout to it
 * holding five big and ten small flake ImageViews, each at a random x and each with its own
 * SnowAnimation of random scale and start offset. start() re-attaches that layout and posts
 * mSnowFallTask 500 ms later, which shows every flake and starts its animation. Each animation
 * restarts itself when it ends, so the snow loops until stop() cancels any pending task, detaches
 * the layout, and hides and clears the flakes. destroy() stops and then drops every reference,
 * after which start() and stop() do nothing.
 */
package com.sylerex.snowboarding.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylerex.snowboarding.activity.R;

import java.util.Random;

public class SnowyController {

    private static final String TAG = "SnowyController";

    public static final int SMALL_SNOWS =10;

    public static final int BIG_SNOWS =5;
    
    private ImageView[] mSmallSnowImages;

    private ImageView[] mBigSnowImages;

    private Animation[] mSmallSnowAnimations;

    private Animation[] mBigSnowAnimations;

    public static final int SMALL_SNOW_IMAGE_ID = R.drawable.weather_snow_s;

    public static final int BIG_SNOW_IMAGE_ID = R.drawable.weather_snow_b;

    /**
     * Static, so each flake bitmap is decoded once and shared by every instance; a bitmap stays
     * null if decoding ran out of memory, and the next instance tries again.
     */
    private static Bitmap BigSnowBitmap = null;

    private static Bitmap SmallSnowBitmap = null;

    private RelativeLayout mMainLayout = null;

    private AbsoluteLayout mSnowLayout = null;

    public SnowyController(RelativeLayout parent) {
        mMainLayout = parent;
        init();
    }

    private void init() {
        Context context = mMainLayout.getContext();

        mSnowLayout = new AbsoluteLayout(context);

        final int stage_width = 800;
        // 1.421875 * 800 = 1137.5, truncated to 1137 pixels.
        final int stage_height = (int) (1.421875f * stage_width);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                stage_width, stage_height, 0, 0);
        mSnowLayout.setLayoutParams(params);

        mMainLayout.addView(mSnowLayout);

        if (BigSnowBitmap == null) {
            try {
                BigSnowBitmap = BitmapFactory.decodeResource(context
                        .getResources(), BIG_SNOW_IMAGE_ID);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        if (SmallSnowBitmap == null) {
            try {
                SmallSnowBitmap = BitmapFactory.decodeResource(context
                        .getResources(), SMALL_SNOW_IMAGE_ID);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        mBigSnowImages = new ImageView[BIG_SNOWS];

        mSmallSnowImages = new ImageView[SMALL_SNOWS];

        mBigSnowAnimations = new Animation[BIG_SNOWS];

        mSmallSnowAnimations = new Animation[SMALL_SNOWS];

        long current_time = System.currentTimeMillis();

        // Seeded from the same time with different offsets, so position, scale and delay follow
        // different sequences.
        Random x_position_random = new Random(current_time);

        Random size_scale_random = new Random(current_time + 111);

        Random time_offset_random = new Random(current_time - 91);

        // Read back from the params set above, so flakes start anywhere in [0, 800).
        final int x_range = mSnowLayout.getLayoutParams().width;

        for (int i = 0; i < mBigSnowImages.length; ++i) {
            final double x = x_position_random.nextDouble() * x_range;
            // Scale falls in [0.5, 1.0) and the delay in [0, 5000) ms; e.g. draws of 0.3 and 0.2
            // give scale 0.65 and a 1000 ms delay.
            final float scale = size_scale_random.nextFloat() * 0.5f + 0.5f;
            final double time = time_offset_random.nextDouble() * 5000;

            mBigSnowImages[i] = createNewSnow(context, BigSnowBitmap, x, scale);
            mBigSnowAnimations[i] = createNewSnowAnimation(mBigSnowImages[i], scale,
                    (long)time);
            mSnowLayout.addView(mBigSnowImages[i]);
        }

        for (int i = 0; i < mSmallSnowImages.length; ++i) {
            final double x = x_position_random.nextDouble() * x_range;
            final float scale = size_scale_random.nextFloat() * 0.5f + 0.5f;
            final double time = time_offset_random.nextDouble() * 5000;

            mSmallSnowImages[i] = createNewSnow(context, SmallSnowBitmap, x, scale);
            mSmallSnowAnimations[i] = createNewSnowAnimation(mSmallSnowImages[i], scale, 
                    (long)time);
            mSnowLayout.addView(mSmallSnowImages[i]);
        }

    }

    public void destroy() {

        // Runs while mMainLayout is still set, since stop() only acts when it is non-null.
        stop();

        for( View v : mBigSnowImages )
            v.clearAnimation();

        for( View v : mSmallSnowImages )
            v.clearAnimation();

        mBigSnowImages = null;

        mSmallSnowImages = null;

        mBigSnowAnimations = null;

        mSmallSnowAnimations = null;

        mSnowLayout.removeAllViews();

        mMainLayout.removeView(mSnowLayout);

        mSnowFallTask = null;

        mSnowLayout = null;
        mMainLayout = null;
    }

    private Animation createNewSnowAnimation(ImageView view, float scale, long offset) {
        SnowAnimation snow_animation = new SnowAnimation(true, scale, view);
        snow_animation.setStartOffset(offset);
        return snow_animation;
    }

    private ImageView createNewSnow(Context context, Bitmap bitmap, double x, double scale) {
        ImageView new_snow = new ImageView(context);
        // Without a bitmap the view gets no image or layout params and keeps its default
        // visibility.
        if (bitmap != null) {
            new_snow.setImageBitmap(bitmap);

            // Create the layout parameters for the snow
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int)x, 0);

            // x is truncated to a whole pixel and y is 0, so every flake begins at the top edge.
            new_snow.setLayoutParams(params);
            new_snow.setVisibility(View.INVISIBLE);
        }
        return new_snow;
    }
    
    public void start() {
        Log.e(TAG, "##### start");
        if (mMainLayout != null) {
            // Removing first lets start() run after init() or stop() without adding the layout
            // twice, and appends it after the parent's other children.
            mMainLayout.removeView(mSnowLayout);
            mMainLayout.addView(mSnowLayout);
            // The flakes stay hidden until this posted task runs.
            mMainLayout.postDelayed(mSnowFallTask, 500);
        }
    }
    
    public void stop() {
        Log.e(TAG, "##### stop");
        if (mMainLayout != null) {
            // Cancels a fall that was posted but has not yet run, so a quick start/stop pair never
            // shows flakes.
            mMainLayout.removeCallbacks(mSnowFallTask);
            mMainLayout.removeView(mSnowLayout);

            for ( int i=0; i<mBigSnowImages.length; i++ ) {
                mBigSnowImages[i].setVisibility(View.GONE);
                mBigSnowImages[i].clearAnimation();
            }

            for ( int i=0; i<mSmallSnowImages.length; i++ ) {
                mSmallSnowImages[i].setVisibility(View.GONE);
                mSmallSnowImages[i].clearAnimation();
            }
        }
    }


    /**
     * Built during field initialization, before the constructor body runs, so it exists for every
     * start(); it is posted on the main layout and so runs on that view's UI thread.
     */
    private Runnable mSnowFallTask = new Runnable() {
        public void run() {
            for (int i=0; i<mBigSnowImages.length; i++) {
                // Visibility must be set here because createNewSnow and stop() leave the flakes
                // INVISIBLE or GONE.
                mBigSnowImages[i].setVisibility(View.VISIBLE);
                mBigSnowImages[i].startAnimation(mBigSnowAnimations[i]);
            }
            for (int i=0; i<mSmallSnowImages.length; i++) {
                mSmallSnowImages[i].setVisibility(View.VISIBLE);
                mSmallSnowImages[i].startAnimation(mSmallSnowAnimations[i]);
            }
        }
    };


    /**
     * One flake's ten-second cycle: constant size, two turns about its centre, a curved drop, a 2
     * s fade-in and a 2 s fade-out, all under one shared interpolator. As its own listener, it
     * restarts on its view when it ends.
     */
    private static class SnowAnimation extends AnimationSet implements Animation.AnimationListener {
        public static final long ANIMATION_DURATION = 10000;

        private View mView;

        public SnowAnimation(boolean shareInterpolator, float scale, View view) {
            super(shareInterpolator);

            mView = view;
            // The from and to values are equal, so the scale never changes during the cycle; the
            // pivot is the absolute point (1, 1).
            Animation scaleAnimation = new ScaleAnimation(scale, scale, scale, scale, 1, 1);
            scaleAnimation.setDuration(ANIMATION_DURATION);
            addAnimation(scaleAnimation);

            // 0 to 720 degrees is two full turns about the view's centre over 10 s.
            Animation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(ANIMATION_DURATION);
            addAnimation(rotateAnimation);

            int y_delta = 330;
            Animation curveAnimation = new CurveMoveAnimation(0, y_delta, 4);
            curveAnimation.setDuration(ANIMATION_DURATION);
            addAnimation(curveAnimation);

            Animation fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(2000);
            addAnimation(fadeInAnimation);

            Animation fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(2000);
            // Starts at 10000 - 2000 = 8000 ms, so the fade-out ends with the cycle.
            fadeOutAnimation.setStartOffset(ANIMATION_DURATION - 2000);
            addAnimation(fadeOutAnimation);

            // Applies to every child because the set was built with shareInterpolator true.
            setInterpolator(new CustomInterpolator());

            setAnimationListener(this);
        }

        // Restart the same animation so the snow keeps falling
        public void onAnimationEnd(Animation animation) {
            // The start offset set by createNewSnowAnimation stays on this set, so each restart
            // waits that delay again.
            mView.startAnimation(this);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    };
}
