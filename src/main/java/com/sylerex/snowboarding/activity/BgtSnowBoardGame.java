/*
 * Plays the levels of the game for the scene controller, which calls init once, then control(fps)
 * and render3D each frame, and forwards sensor, touch and key events. A level moves from
 * STATE_COUNT to STATE_RUN to STATE_MENU. At the menu the choice is posted as message 0 or 1 on
 * the controller's handler. Each penguin walks from side to side through a PenguinAnimation, and
 * its end callback turns it round. Objects in the level world are rebuilt for each level, while
 * the counter, menu and score digits in the controller's score world are made once and reused, so
 * the score carries over from level to level.
 */
package com.sylerex.snowboarding.activity;

import android.hardware.SensorEvent;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sylerex.development.tool.ResCombineManager;
import com.sylerex.minibgl.util.BGLCamera;
import com.sylerex.minibgl.util.BGLFloatVector;
import com.sylerex.minibgl.util.BGLObject;
import com.sylerex.minibgl.util.BGLWorld;
import com.sylerex.opengl.renderer.BGLHandler;
import com.sylerex.opengles.BglVector;
import com.sylerex.opengles.MiniBgl;
import com.sylerex.snowboarding.animation.GlitterAnimation;
import com.sylerex.snowboarding.animation.PenguinAnimation;
import com.sylerex.snowboarding.animation.SnowSplashAnimation;
import com.sylerex.snowboarding.animation.SplashAnimation;
import com.sylerex.snowboarding.util.BGLBillboard;
import com.sylerex.snowboarding.util.BGLZComparator;
import com.sylerex.snowboarding.viewcontroller.BgtGameController;

/**
 * The game: after a 3-2-1 countdown the player rides down the slope toward -Z, steered by the
 * tilt, and knocks penguins over for points. Past the end of the slope the menu offers the next
 * level (message 0) or the main menu (message 1). Levels 0..8 lie three to a map.
 */
public class BgtSnowBoardGame implements PenguinAnimation.Listener
{
    private static final String TAG = "BgtSnowBoardGame";

    /**
     * startNextLevel wraps the level number modulo this value, so level 8 is followed by level 0.
     */
    private static final int LEVELS = 9;
    private static final int STATE_COUNT = 0;
    private static final int STATE_RUN = 1;
    private static final int STATE_MENU = 2;

    /**
     * The countdown shows 3, 2 and 1 for one second each, so the run starts 3000 ms after
     * startCounter.
     */
    private static final int COUNT_FROM = 3;
    /**
     * The rider's X is clamped to [-4, 4], and penguins walk to x = ±4.
     */
    private static final float SLOPE_HALF_WIDTH = 4f;
    /**
     * The run ends once mZ reaches -60, and the penguins are spaced evenly along this length.
     */
    private static final float SLOPE_LENGTH = 60f;
    /** Units a second down the slope. */
    private static final float SPEED = 10f;
    /** Units a second sideways for each m/s^2 of tilt. */
    private static final float STEER = 0.5f;
    /**
     * The splash is thrown only when |mTilt| exceeds 6.
     */
    private static final float HARD_TILT = 6f;
    /**
     * A hit needs the penguin within 1.5 units of the rider in X and in Z at the same time.
     */
    private static final float HIT_DISTANCE = 1.5f;
    /**
     * This is the count for level 0, and each level adds one penguin, so level 8 has 11.
     */
    private static final int PENGUINS = 3;
    private static final int POINTS = 10;
    /**
     * Only the lowest four decimal digits of the score are shown.
     */
    private static final int SCORE_DIGITS = 4;
    /** A walk from one side of the slope to the other. */
    private static final long WALK_MS = 8000;
    private static final long FALL_MS = 1000;
    private static final long GLITTER_MS = 550;
    private static final long SPLASH_MS = 350;

    private ResCombineManager mManager = null;
    private BgtGameController mController = null;
    private BGLZComparator mComparator = new BGLZComparator();

    /**
     * The level number, from 0 to 8, which picks both the map and the penguin count.
     */
    private int mLevel = 0;
    /**
     * Selects the rider model: 0 loads SB_PLAYER01.b3d and 1 loads SB_PLAYER02.b3d.
     */
    private int mPlayerSex = 0;
    private int mState = STATE_COUNT;
    private boolean mIsPaused = false;
    private int mScore = 0;
    /**
     * The uptime in ms when the countdown began, which control() measures against.
     */
    private long mCounterStart = 0;
    /**
     * The count last shown, so the counter's key frame changes only when the shown second changes.
     */
    private int mCount = 0;
    /**
     * The negated accelerometer x reading, kept between sensor events and read by ride().
     */
    private float mTilt = 0;
    /**
     * The rider's position: X in [-4, 4], and Z falling from 0 toward -60.
     */
    private float mX = 0;
    private float mZ = 0;

    private BGLWorld mWorld = null;
    private BGLCamera mCamera = null;
    private BGLObject mPlayer = null;
    private BGLObject[] mPenguinObjects = null;
    private PenguinAnimation[] mPenguins = null;
    private GlitterAnimation[] mGlitters = null;
    private SplashAnimation mSplash = null;

    private BGLObject mCounter = null;
    private BGLObject mMenu = null;
    private BGLObject[] mDigits = null;

    public BgtSnowBoardGame(ResCombineManager manager, BgtGameController controller)
    {
        mManager = manager;
        mController = controller;
    }

    public void init(int firstLevel, int playerSex)
    {
        Log.d(TAG, "init level " + firstLevel + ", player " + playerSex);
        mLevel = firstLevel;
        mPlayerSex = playerSex;
        loadLevel();
        startCounter();
    }

    private void loadLevel()
    {
        // Three levels share one map: levels 0–2 use map 1, levels 3–5 map 2 and levels 6–8 map 3.
        int map = mLevel / 3 + 1;
        String player = "SB_PLAYER0" + (mPlayerSex + 1) + ".b3d";
        Log.d(TAG, "level " + mLevel + " loads from SB_STAGE" + map + ".B3Z with " + player);
        // The archive is selected before the models load and cleared again after them.
        mManager.selectBglResourceFile("SB_STAGE" + map + ".B3Z");
        mWorld = new BGLWorld(true);
        new BGLObject(mWorld, "SB_STAGE0" + map + ".b3d", true);
        mCamera = new BGLCamera("SB_STAGE0" + map + ".000", mController.getWidth(),
                mController.getHeight());
        mPlayer = new BGLObject(mWorld, player, true);

        // The count is the base penguin count plus the level number.
        int count = PENGUINS + mLevel;
        mPenguinObjects = new BGLObject[count];
        mPenguins = new PenguinAnimation[count];
        mGlitters = new GlitterAnimation[count];
        for (int i = 0; i < count; i++)
        {
            mPenguinObjects[i] = new BGLObject(mWorld, "SB_PENGUIN.b3d", true);
            // Penguin i stands at z = -(i+1)·60/(count+1); at level 0 the count is 3, which puts
            // them at -15, -30 and -45, all at x 0.
            mPenguinObjects[i].setPosition(new BGLFloatVector(0, 0,
                    -(i + 1) * SLOPE_LENGTH / (count + 1)).asBglVector(), 1);
            // The tag is the penguin's index, and walk() uses it to find the matching object.
            mPenguins[i] = new PenguinAnimation(mPenguinObjects[i].getHandle());
            mPenguins[i].setTag(i);
            mPenguins[i].registerListener(this);
            mGlitters[i] = new GlitterAnimation(new BGLObject(mWorld, "SB_GLITTER.b3d", false),
                    GLITTER_MS);
            mGlitters[i].setFadeType(GlitterAnimation.FADE_OUT);
        }
        mSplash = new SnowSplashAnimation(new BGLBillboard(new BGLObject(mWorld, "SB_SPLASH.b3d",
                false)), SPLASH_MS);
        mSplash.setFadeType(SplashAnimation.FADE_OUT);

        // Only the first load creates the score-world objects, so later levels reuse them and
        // mScore is never reset.
        if (mDigits == null)
        {
            BGLWorld scoreWorld = mController.getScoreWorld();
            mCounter = new BGLObject(scoreWorld, "SB_NUMBER.b3d", false);
            mMenu = new BGLObject(scoreWorld, "SB_MENU.b3d", false);
            mDigits = new BGLObject[SCORE_DIGITS];
            for (int i = 0; i < SCORE_DIGITS; i++)
            {
                mDigits[i] = new BGLObject(scoreWorld, "SB_NUMBER.b3d", true);
                mDigits[i].setPosition(new BglVector(MiniBgl.EGL_FixedFromFloat(i), 0, 0), 1);
            }
            showScore();
        }
        // Passing null clears the archive selection once the level's models are loaded.
        mManager.selectBglResourceFile(null);
        mController.setCamera(mCamera);

        // Each loaded level starts with the menu hidden and the rider back at the origin.
        mMenu.setVisibility(0);
        // loadLevel does not change mState; the countdown begins only when startCounter is called.
        mX = 0;
        mZ = 0;
    }

    /**
     * Frees the level's animations, world and camera, and leaves the score-world objects for the
     * next level.
     */
    private void destroyLevel()
    {
        for (int i = 0; i < mPenguins.length; i++)
        {
            mPenguins[i].destroy();
            mGlitters[i].destroy();
        }
        mSplash.destroy();
        mWorld.delete();
        mCamera.delete();
    }

    /**
     * Frees the level and also the score-world objects that destroyLevel keeps.
     */
    public void destroy()
    {
        Log.d(TAG, "destroy");
        destroyLevel();
        mCounter.delete();
        mMenu.delete();
        for (BGLObject digit : mDigits)
        {
            digit.delete();
        }
    }

    /**
     * Pausing only makes control() return early; render3D still draws.
     */
    public void onPause()
    {
        mIsPaused = true;
    }

    public void onResume()
    {
        mIsPaused = false;
    }

    public void startNextLevel()
    {
        destroyLevel();
        // The level advances and wraps, for example 8 becomes 0.
        mLevel = (mLevel + 1) % LEVELS;
        loadLevel();
    }

    public void startCounter()
    {
        mCounterStart = SystemClock.uptimeMillis();
        mCount = 0;
        // The key frame is not set here: the next control() finds count 3 differs from mCount 0
        // and shows it.
        mCounter.setVisibility(1);
        mState = STATE_COUNT;
    }

    public void backToMainMenu()
    {
        Log.d(TAG, "back to the main menu");
        mController.getActivity().finish();
    }

    /** The tilt steers; a hard one throws a snow splash behind the board. */
    public void onSensorChanged(SensorEvent event)
    {
        // A negative x reading gives a positive tilt and moves the rider toward +X.
        mTilt = -event.values[0];
        // The splash is thrown only while riding, and a start while a splash still plays does
        // nothing, so a held hard tilt throws a new splash only after the current one ends.
        if (mState == STATE_RUN && Math.abs(mTilt) > HARD_TILT)
        {
            mSplash.start(mPlayer.getPosition(1));
        }
    }

    public void render3D()
    {
        // The objects are re-sorted by Z every frame before drawing, because the rider and
        // penguins move.
        mWorld.sort(mComparator);
        mWorld.render(mCamera);
    }

    /**
     * This game draws no 2D image layer.
     */
    public void renderImage()
    {
    }

    /** At the level end a touch on the upper half goes on to the next level, on the lower half
     * back to the main menu. */
    public void onTouchEvent(MotionEvent event)
    {
        if (mState == STATE_MENU && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A touch above half the height sends 0 and any other touch sends 1.
            sendMessage(event.getY() < mController.getHeight() / 2 ? 0 : 1);
        }
    }

    public void onKeyEvent(int keyCode, KeyEvent event)
    {
        // Keys are handled only at the menu; in any other state every key is ignored.
        if (mState == STATE_MENU && keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            sendMessage(0);
        }
        else if (mState == STATE_MENU && keyCode == KeyEvent.KEYCODE_BACK)
        {
            sendMessage(1);
        }
    }

    private void sendMessage(int what)
    {
        BGLHandler handler = mController.getHandler();
        // The message's what carries the menu choice, and it is handled later on the handler's
        // looper instead of inside this input callback.
        handler.sendMessage(handler.obtainMessage(what, null));
    }

    public void control(float fps)
    {
        // The early return also skips the animation updates, not only the ride.
        if (mIsPaused)
        {
            return;
        }
        // The animations advance in every state, so penguins and glitter still move during the
        // countdown and at the menu.
        for (int i = 0; i < mPenguins.length; i++)
        {
            mPenguins[i].control();
            mGlitters[i].control();
        }
        mSplash.control();

        if (mState == STATE_COUNT)
        {
            // Elapsed time of 0–999 ms gives 3, 1000–1999 ms gives 2, 2000–2999 ms gives 1, and
            // from 3000 ms the count is 0 or below and the run starts.
            int count = COUNT_FROM
                    - (int) ((SystemClock.uptimeMillis() - mCounterStart) / 1000);
            if (count <= 0)
            {
                Log.d(TAG, "countdown ends, the run starts");
                mCounter.setVisibility(0);
                mState = STATE_RUN;
                for (int i = 0; i < mPenguins.length; i++)
                {
                    // i % 2 alternates the direction between 0 and 1, so neighbouring penguins set
                    // off opposite ways. The penguins start at x 0, halfway across, so the first
                    // walk takes half of WALK_MS.
                    walk(mPenguins[i], i % 2, WALK_MS / 2);
                }
            }
            else if (count != mCount)
            {
                Log.d(TAG, "countdown " + count);
                mCount = count;
                mCounter.setKeyFrame(count);
            }
        }
        else if (mState == STATE_RUN && fps > 0)
        {
            ride(fps);
        }
    }

    private void ride(float fps)
    {
        // The rider moves SPEED/fps each frame; at 60 fps that is about 0.167 units, so the
        // 60-unit slope takes about 6 s.
        mZ -= SPEED / fps;
        // The sideways step is tilt·0.5/fps. A tilt of 2 at 60 fps moves about 0.0167 units a
        // frame, or 1 unit a second, clamped to [-4, 4].
        mX = Math.max(-SLOPE_HALF_WIDTH, Math.min(SLOPE_HALF_WIDTH, mX + mTilt * STEER / fps));
        mPlayer.setPosition(new BGLFloatVector(mX, 0, mZ).asBglVector(), 1);

        for (int i = 0; i < mPenguins.length; i++)
        {
            BGLFloatVector pos = new BGLFloatVector(mPenguinObjects[i].getPosition(1));
            // DIRECTION_NONE marks a penguin that has fallen, so each penguin can be hit and
            // scored only once.
            if (mPenguins[i].getDirection() != PenguinAnimation.DIRECTION_NONE
                    && Math.abs(pos.getX() - mX) < HIT_DISTANCE
                    && Math.abs(pos.getZ() - mZ) < HIT_DISTANCE)
            {
                mPenguins[i].setDirection(PenguinAnimation.DIRECTION_NONE);
                mPenguins[i].fellDown(FALL_MS);
                mGlitters[i].start(mPenguinObjects[i].getPosition(1));
                mScore += POINTS;
                showScore();
                Log.d(TAG, "penguin " + i + " falls down, glitter, score " + mScore);
            }
        }

        // The menu opens on the first frame with mZ at or below -60, and later frames no longer
        // ride because the state has left STATE_RUN.
        if (mZ <= -SLOPE_LENGTH)
        {
            Log.d(TAG, "level " + mLevel + " ends at x " + mX + ", score " + mScore
                    + ": menu");
            mState = STATE_MENU;
            mMenu.setVisibility(1);
        }
    }

    private void showScore()
    {
        // The loop fills the digits from right to left. A score of 10 puts 0 in digit 3, 1 in
        // digit 2 and 0 in digits 1 and 0.
        for (int i = 0, value = mScore; i < SCORE_DIGITS; i++, value /= 10)
        {
            mDigits[SCORE_DIGITS - 1 - i].setKeyFrame(value % 10);
        }
    }

    /** Walks a penguin to one side of the slope: DIRECTION_TO is +X, DIRECTION_FROM is -X. */
    private void walk(PenguinAnimation penguin, int direction, long duration)
    {
        penguin.setDirection(direction);
        BglVector pos = mPenguinObjects[penguin.getTag()].getPosition(1);
        float x = direction == PenguinAnimation.DIRECTION_TO ? SLOPE_HALF_WIDTH : -SLOPE_HALF_WIDTH;
        // x is converted to fixed point while the penguin's Y and Z are reused, so a walk moves it
        // only along X.
        penguin.walkTo(new BglVector(MiniBgl.EGL_FixedFromFloat(x), pos.getY(), pos.getZ()),
                duration);
    }

    public void onAnimationStart(PenguinAnimation animation)
    {
    }

    public void onAnimationStop(PenguinAnimation animation)
    {
    }

    /** A walk that ends turns the penguin round; a fallen one stays down. */
    public void onAnimationEnd(PenguinAnimation animation)
    {
        if (animation.getDirection() != PenguinAnimation.DIRECTION_NONE)
        {
            // 1 - direction flips 0 and 1, and every walk after the first crosses the full width
            // in WALK_MS.
            walk(animation, 1 - animation.getDirection(), WALK_MS);
        }
    }
}
