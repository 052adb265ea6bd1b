// Stand-in for the MiniBgl engine, which is not to be had: a plain View in place of the GL
// surface. It runs one scene on the main looper; nothing is drawn but its background.
package com.sylerex.minibgl.util.scene;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class BGLScenesConductor extends View
{
    private static final String TAG = "BGLScenesConductor";
    private static final long FRAME_MS = 16;

    private Activity mActivity;
    private BGLSceneController mScene = null;
    private boolean mIsCreated = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mFrameTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mIsCreated)
            {
                mScene.onInitialization();
                mScene.onSceneCreated();
                mIsCreated = true;
            }
            mScene.control();
            mScene.render3D();
            mScene.renderImage();
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public BGLScenesConductor(Activity activity)
    {
        super(activity);
        mActivity = activity;
        // The slope's colour, as no scene is drawn.
        setBackgroundColor(0xFFA8C8E8);
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    public void setScene(BGLSceneController scene)
    {
        mScene = scene;
    }

    public void onResume()
    {
        Log.d(TAG, "onResume");
        mScene.onResume();
        mHandler.removeCallbacks(mFrameTask);
        mHandler.post(mFrameTask);
    }

    public void onPause()
    {
        Log.d(TAG, "onPause");
        mHandler.removeCallbacks(mFrameTask);
        mScene.onPause();
    }

    public void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        mHandler.removeCallbacks(mFrameTask);
        mScene.onSceneDestroy();
        mScene.onFinalization();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mScene.onTouchEvent(event);
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event)
    {
        return mScene.onKeyEvent(keyCode, event);
    }
}
