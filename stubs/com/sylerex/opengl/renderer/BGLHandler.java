// Stand-in for the MiniBgl engine, which is not to be had: delivers messages to a scene's
// handleMessage on the main looper.
package com.sylerex.opengl.renderer;

import android.os.Handler;
import android.os.Looper;

import com.sylerex.minibgl.util.scene.BGLSceneController;

public class BGLHandler
{
    private BGLSceneController mScene;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BGLHandler(BGLSceneController scene)
    {
        mScene = scene;
    }

    public BGLMessage obtainMessage(int what, Object obj)
    {
        return new BGLMessage(what, obj);
    }

    public void sendMessage(final BGLMessage msg)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mScene.handleMessage(msg);
            }
        });
    }
}
