// Stand-in for the MiniBgl engine, which is not to be had: the base of a scene that a
// BGLScenesConductor runs. Nothing is drawn.
package com.sylerex.minibgl.util.scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sylerex.minibgl.util.BGLBackgroundImage;
import com.sylerex.minibgl.util.BGLCamera;
import com.sylerex.minibgl.util.BGLWorld;
import com.sylerex.opengl.renderer.BGLHandler;
import com.sylerex.opengl.renderer.BGLMessage;

public abstract class BGLSceneController
{
    protected BGLScenesConductor mRender = null;
    protected BGLWorld mWorld = null;
    protected BGLCamera mActiveCamera = null;

    private BGLHandler mHandler;
    private BGLBackgroundImage mBackgroundImage = null;
    private boolean mHasFocus = false;

    public BGLSceneController(String name, BGLScenesConductor conductor)
    {
        mRender = conductor;
        mHandler = new BGLHandler(this);
    }

    public abstract BGLWorld onInitialization();

    public abstract void onSceneCreated();

    public abstract void onSceneDestroy();

    public abstract void restoreResources();

    public abstract void onFinalization();

    public abstract void handleMessage(BGLMessage msg);

    public void onPause()
    {
        mHasFocus = false;
    }

    public void onResume()
    {
        mHasFocus = true;
    }

    public boolean hasFocus()
    {
        return mHasFocus;
    }

    public BGLHandler getHandler()
    {
        return mHandler;
    }

    public void setBackgroundImage(BGLBackgroundImage image)
    {
        mBackgroundImage = image;
    }

    public void control()
    {
    }

    public void render3D()
    {
        if (mWorld != null && mActiveCamera != null)
        {
            mWorld.render(mActiveCamera);
        }
    }

    public void renderImage()
    {
    }

    protected boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }

    protected boolean onKeyEvent(int keyCode, KeyEvent event)
    {
        return false;
    }
}
