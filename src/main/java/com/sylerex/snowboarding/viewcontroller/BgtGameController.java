/*
 * Runs the snowboarding game as one scene of a scene conductor. onInitialization builds the main
 * world and a separate score world, with a camera copied from the stage file. onSceneCreated loads
 * the background, reads the saved map and player choice, creates the game and starts the
 * accelerometer sensor; onSceneDestroy stops the sensor and destroys the game, and onFinalization
 * frees the score objects and resource manager. Each frame, control passes the measured FPS to the
 * game and uses mFPSTimer to decide whether render3D also draws the game. Sensor events reach the
 * game as MSG_SENSOR messages through handleMessage, and view changes are posted to the UI thread.
 */
package com.sylerex.snowboarding.viewcontroller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerex.development.tool.ResCombineManager;
import com.sylerex.minibgl.util.BGLBackgroundImage;
import com.sylerex.minibgl.util.BGLCamera;
import com.sylerex.minibgl.util.BGLCameraInfo;
import com.sylerex.minibgl.util.BGLObject;
import com.sylerex.minibgl.util.BGLWorld;
import com.sylerex.minibgl.util.scene.BGLSceneController;
import com.sylerex.minibgl.util.scene.BGLScenesConductor;
import com.sylerex.opengl.renderer.BGLHandler;
import com.sylerex.opengl.renderer.BGLMessage;
import com.sylerex.opengles.BglCamera;
import com.sylerex.opengles.MiniBgl;
import com.sylerex.snowboarding.activity.BgtSnowBoardActivity;
import com.sylerex.snowboarding.activity.BgtSnowBoardGame;
import com.sylerex.snowboarding.activity.R;
import com.sylerex.snowboarding.sensor.BGTAcceleroSensor;
import com.sylerex.snowboarding.sensor.BGTSensor;
import com.sylerex.snowboarding.util.FPSTimer;
import com.sylerex.snowboarding.util.FrameCounter;
import com.google.ads.AdView;

public class BgtGameController extends BGLSceneController implements
        BGTSensor.BGTSensorListener
{
    private static final String TAG = "BgtGameController";
    
    private static final int MSG_SENSOR = 0x10;

    private ResCombineManager mManager = null;
    private BgtSnowBoardGame mGame = null;
    private BGTSensor mSensor = null;
    private FPSTimer mFPSTimer = null;

    /**
     * Recomputed by every control() call from mFPSTimer.elapsed(); render3D draws the game only
     * while it is true, while the score world is still drawn on every focused frame.
     */
    private boolean mIsNeedRender = true;

    private BGLWorld mScoreWorld = null;
    private BGLCamera mScoreCamera = null;

    private TextView mFpsTextView = null;
    private FrameCounter mFrameCounter = null;

    private AdView mAdView = null;
    private BGLHandler mHandler = null;

    private ImageView mDefaultImage = null;

    public BgtGameController(String name, BGLScenesConductor conductor)
    {
        super(name, conductor);
        // getActivity() reads mRender, so it must be set before the activity's layout is looked up
        // below.
        this.mRender = conductor;
        Resources r = conductor.getActivity().getResources();
        mManager = ResCombineManager.initCombineInstantce(conductor
                .getActivity(), r, R.raw.resource_split);

        mFrameCounter = new FrameCounter();
        mFPSTimer = new FPSTimer(30);
        mHandler = getHandler();

        RelativeLayout view = ((BgtSnowBoardActivity) getActivity())
                .getMainLayout();
        mFpsTextView = (TextView) view.findViewById(R.id.fps_text);
        mDefaultImage = (ImageView) view.findViewById(R.id.default_image_view);
        mAdView = (AdView) view.findViewById(R.id.adview);
    }

    @Override
    public BGLWorld onInitialization()
    {
        Log.e(TAG, "############## onInitialization()");
        mWorld = new BGLWorld(true);
        mScoreWorld = new BGLWorld(true); 
        mManager.selectBglResourceFile("SB_STAGE1.B3Z");
        BGLObject object = new BGLObject(mWorld, "SB_STAGE01.b3d", true);
        BGLCamera camera = new BGLCamera("SB_STAGE01.000", mRender.getWidth(),
                mRender.getHeight());
        BGLCameraInfo info = camera.getCameraInfo();
        // The stage camera's target, position, field of view and clip planes are copied into a
        // BglCamera, with float values converted by EGL_FixedFromFloat, so the score camera is
        // built independently of the stage camera.
        BglCamera cameraInfo = new BglCamera();
        cameraInfo.m_At = info.getAt().asBglVector();
        cameraInfo.m_Fov = MiniBgl.EGL_FixedFromFloat(info.getFov());
        cameraInfo.m_From = info.getFrom().asBglVector();
        cameraInfo.m_Near_Clip = MiniBgl.EGL_FixedFromFloat(info.getNearClip());
        cameraInfo.m_Far_Clip = MiniBgl.EGL_FixedFromFloat(info.getFarClip());

        mScoreCamera = new BGLCamera(cameraInfo, mRender.getWidth(),
                mRender.getHeight());
        mScoreCamera.setCameraInfo(info);
        // The stage object and its camera are only needed to read the camera, so both are deleted
        // once the score camera is set up.
        object.delete();
        camera.delete();
        // Each resource load is bracketed by selecting a file and then selecting null; this resets
        // the selection made for SB_STAGE1.B3Z.
        mManager.selectBglResourceFile(null);
        return mWorld;
    }

    @Override
    public void onSceneCreated()
    {
        Log.e(TAG, "############## onSceneCreated()");
        mManager.selectBglResourceFile("SB_SELECTPLAYER.B3Z");
        BGLBackgroundImage backgroundImage = new BGLBackgroundImage(
                "SB_BG01.JPG");
        setBackgroundImage(backgroundImage);
        mManager.selectBglResourceFile(null);

        // Reads the saved choices, defaulting to map 1 and player value 0 when nothing is stored.
        SharedPreferences s = this.getActivity().getSharedPreferences("Setting_File", 0);
		int map = s.getInt("Map", 1);
		int playerSex = s.getInt("Player_Sexual", 0);
		
        // Turns the map number into the starting level: map 2 starts at level 3, map 3 at level 6,
        // and map 1 or any other value at level 0.
        int firstLevel = 0;
        if (map == 2)
        {
            firstLevel = 3;
        }
        else if (map == 3)
        {
            firstLevel = 6;
        }
        mGame = new BgtSnowBoardGame(mManager, this);
        mGame.init(firstLevel, playerSex);
        
        // initSensorAndViews() creates the sensor if it is missing, so mSensor is non-null here.
        // After onSceneDestroy() clears it, the next scene creates a new one.
        initSensorAndViews();
        mSensor.start();
    }

    private void initSensorAndViews()
    {
        if (mSensor == null)
        {
            mSensor = new BGTAcceleroSensor(getActivity());
            mSensor.addListener(this);
        }
        
        // Visibility changes go through runOnUiThread because Android views may only be changed on
        // the UI thread; in play, the FPS text is shown and the ad and default image are hidden.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mFpsTextView.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
                mDefaultImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSceneDestroy()
    {
        Log.e(TAG, "############## onSceneDestroy()");
        if (mSensor != null)
        {
            mSensor.stop();
            mSensor = null;
        }

        // Each release is guarded and followed by clearing the field, so the null checks in the
        // frame and input methods skip the game afterwards.
        if (mGame != null)
        {
            mGame.destroy();
            mGame = null;
        }
        
        // Reverses the view changes of initSensorAndViews: the FPS text is hidden and the ad and
        // default image are shown again.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mFpsTextView.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
                mDefaultImage.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause()
    {
        Log.e(TAG, "############## onPause()");
        super.onPause();
        if (mGame != null)
        {
        	mGame.onPause();
        }
    }

    @Override
    public void onResume()
    {
        Log.e(TAG, "############## onResume()");
        super.onResume();
        
        // On resume only the default image and ad are hidden; the FPS text keeps whatever
        // visibility the scene last set.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mDefaultImage.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        });

        if (mGame != null)
        {
            mGame.onResume();
        }
    }

    @Override
    public void restoreResources()
    {

    }

    @Override
    public void onFinalization()
    {
        // The score world and camera are freed here, not in onSceneDestroy, because
        // onInitialization creates them rather than each scene.
        if (mScoreWorld != null)
        {
            mScoreWorld.delete();
            mScoreWorld = null;
        }

        if (mScoreCamera != null)
        {
            mScoreCamera.delete();
            mScoreCamera = null;
        }
        mFPSTimer = null;
        mFrameCounter = null;
        
        if (mManager != null)
        {
        	mManager.destroy();
        	mManager = null;
        }
    }

    @Override
    public void handleMessage(BGLMessage msg)
    {
        switch (msg.what)
        {
            // Code 0 starts the next level and its counter, and code 1 returns to the main menu.
            case 0:
                Log.e(TAG, "MANU_NEXT_LEVEL");
                mGame.startNextLevel();
            	mGame.startCounter();
                break;
            case 1:
                Log.e(TAG, "MANU_MAIN_MENU");
                mGame.backToMainMenu();
                break;
            // Events queued by onSensorChanged arrive here, so the game receives them on the
            // handler's thread.
            case MSG_SENSOR:
                if (mGame != null)
                {
                    mGame.onSensorChanged((SensorEvent) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void render3D()
    {
        super.render3D();
        // The score world is drawn only when the scene has focus and both score objects exist,
        // which is no longer the case after onFinalization.
        if (hasFocus())
        {
            if (mScoreWorld != null && mScoreCamera != null)
            {
                mScoreWorld.render(mScoreCamera);
            }
        }

        if (mIsNeedRender && mGame != null)
        {
            mGame.render3D();
        }
    }

    @Override
    public void renderImage()
    {
        super.renderImage();
        if (mGame != null)
        {
            mGame.renderImage();
        }
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event)
    {
        if (mGame != null)
        {
            mGame.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean onKeyEvent(int keyCode, KeyEvent event)
    {
        if (mGame != null)
        {
            mGame.onKeyEvent(keyCode, event);
        }
        return super.onKeyEvent(keyCode, event);
    }

    public void onSensorChanged(BGTSensor sensor, SensorEvent event)
    {
        // The event is queued to mHandler instead of going to the game directly; handleMessage
        // unpacks it under MSG_SENSOR.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SENSOR, event));
    }

    public int getWidth()
    {
        return mRender.getWidth();
    }

    public int getHeight()
    {
        return mRender.getHeight();
    }

    @Override
    public void control()
    {
        super.control();
        // The frame counter updates the FPS text view each frame, and its rate is then passed to
        // the game's control step.
        mFrameCounter.showFPS(false);
        mFrameCounter.count(mFpsTextView);

        float fps = mFrameCounter.getFPS();
        if (mGame != null)
        {
            mGame.control(fps);
        }

        // A false result turns off game rendering for this frame only; the next call may turn it
        // back on.
        if (mFPSTimer.elapsed())
        {
            mIsNeedRender = true;
        }
        else
        {
            mIsNeedRender = false;
        }
    }

    public Activity getActivity()
    {
        return mRender.getActivity();
    }

    public void setCamera(BGLCamera camera)
    {
        // Replaces the inherited active camera and logs its handle for tracing.
        mActiveCamera = camera;
        Log.d(TAG, "mActiveCamera = " + mActiveCamera.getHandle());
    }

    public BGLWorld getScoreWorld()
    {
        return mScoreWorld;
    }

    public BGLCamera getScoreCamera()
    {
        return mScoreCamera;
    }
}
