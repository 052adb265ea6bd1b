/*
 * Runs the activity under Robolectric, where idling the main looper advances uptime and runs due
 * work. Each test writes the map and rider settings first, then builds the activity through its
 * lifecycle with a shadow accelerometer registered. Private state is reached by reflection along
 * mConductor, mScene and mGame, and engine handle fields show key frames and visibility. Most
 * checks rely on the game's constants, such as a 3 s countdown, 10 units a second and a 60-unit
 * slope.
 */
package com.sylerex.snowboarding.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sylerex.minibgl.util.BGLObject;
import com.sylerex.minibgl.util.BGLWorld;
import com.sylerex.opengles.BglHandle;
import com.sylerex.snowboarding.animation.PenguinAnimation;
import com.sylerex.snowboarding.util.ConnectivityReceiver;
import com.sylerex.snowboarding.util.FPSTimer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BgtSnowBoardActivityTest
{
    /** From the start to the menu: the countdown and the ride down the slope. */
    private static final long LEVEL_MS = 10000;

    private ActivityController<BgtSnowBoardActivity> mActivity;
    /**
     * The sensor manager is the one the application hands out, so its shadow sees the
     * registrations made by the activity.
     */
    private SensorManager mSensors = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
    private Sensor mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp()
    {
        // Registering the shadow accelerometer lets a getDefaultSensor(TYPE_ACCELEROMETER) lookup
        // find a sensor.
        shadowOf(mSensors).addSensor(mAccelerometer);
        // Robolectric's own view animation runner spins when the snow restarts its animation
        ShadowView.setUseRealViewAnimations(true);
    }

    private BgtSnowBoardActivity start(int map, int playerSex)
    {
        // commit writes the settings synchronously, so they are in place before the activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting_File", 0).edit()
                .putInt("Map", map).putInt("Player_Sexual", playerSex).commit();
        // setup runs the activity through create, start and resume.
        mActivity = Robolectric.buildActivity(BgtSnowBoardActivity.class).setup();
        // A short idle lets the work posted during setup run.
        idle(50);
        return mActivity.get();
    }

    private static void idle(long ms)
    {
        // Idling advances the clock the game reads and runs every task due within the span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T> T get(Object object, String field)
    {
        return ReflectionHelpers.getField(object, field);
    }

    private Object game()
    {
        return get(scene(), "mGame");
    }

    private Object scene()
    {
        return get(get(mActivity.get(), "mConductor"), "mScene");
    }

    private BglHandle handle(String field)
    {
        return ((BGLObject) get(game(), field)).getHandle();
    }

    /** The game's object of that name, or null. */
    private BglHandle find(String name)
    {
        // The first object in the game world with the given name is returned.
        for (BGLObject object : ((BGLWorld) get(game(), "mWorld")).getObjects())
        {
            if (object.getHandle().m_Name.equals(name))
            {
                return object.getHandle();
            }
        }
        return null;
    }

    private int visibility(int id)
    {
        return mActivity.get().findViewById(id).getVisibility();
    }

    private void tilt(float x)
    {
        // The x value is the tilt the game reads; the z value of 9.8 is a device lying flat.
        shadowOf(mSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(mAccelerometer).setValues(new float[] {x, 0, 9.8f}).build());
    }

    private void touch(float y)
    {
        long now = SystemClock.uptimeMillis();
        View conductor = get(mActivity.get(), "mConductor");
        // The touch is an ACTION_DOWN at x 10 and the given y, dispatched straight to the
        // conductor view.
        conductor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    @Test
    public void startShowsTheGameForTheSettings()
    {
        // Each pair is a map setting and the first level it should give: maps 1, 2 and 3 give
        // levels 0, 3 and 6, and map 7 is expected to give level 0.
        int[][] mapToLevel = {{1, 0}, {2, 3}, {3, 6}, {7, 0}};
        for (int[] pair : mapToLevel)
        {
            start(pair[0], 1);
            assertEquals(pair[1], (int) get(game(), "mLevel"));
            // The stage model follows from the level: level / 3 + 1.
            assertNotNull(find("SB_STAGE0" + (pair[1] / 3 + 1) + ".b3d"));
            // A rider setting of 1 is expected to load SB_PLAYER02.b3d.
            assertNotNull(find("SB_PLAYER02.b3d"));
        }
        start(1, 0);
        assertNotNull(find("SB_PLAYER01.b3d"));
        assertEquals(View.VISIBLE, visibility(R.id.fps_text));
        assertEquals(View.GONE, visibility(R.id.adview));
        assertEquals(View.GONE, visibility(R.id.default_image_view));
    }

    @Test
    public void countdownShowsThreeTwoOneThenTheRunStarts()
    {
        start(1, 0);
        BglHandle counter = handle("mCounter");
        // The counter should show 3, 2 and 1, one per second.
        for (int count = 3; count > 0; count--)
        {
            assertEquals(count, counter.m_KeyFrame);
            assertEquals(1, counter.m_Visibility);
            idle(1000);
        }
        // After 3 s the counter is hidden, and 500 ms later the rider has moved down -Z.
        assertEquals(0, counter.m_Visibility);
        idle(500);
        assertTrue((float) get(game(), "mZ") < 0);
    }

    @Test
    public void tiltSteersWithinTheSlopeAndAHardTiltSplashes()
    {
        start(1, 0);
        // At 3100 ms the run has just started.
        idle(3100);
        BglHandle splash = find("SB_SPLASH.b3d");
        // A tilt of 2 is below the splash threshold of 6 and steers toward +X at 1 unit a second,
        // so after 0.5 s x is about 0.5.
        tilt(-2);
        idle(500);
        assertEquals(0, splash.m_Visibility);
        float x = get(game(), "mX");
        assertTrue(x > 0 && x < 4);
        // A reading of -9 gives a tilt of 9, above the threshold, so the next sensor event starts
        // a splash.
        tilt(-9);
        idle(20);
        assertEquals(1, splash.m_Visibility);
        // At 4.5 units a second, 2 s is enough to hit the clamp at x = 4, and the 350 ms splash
        // has ended.
        idle(2000);
        assertEquals(4f, (float) get(game(), "mX"), 0);
        assertEquals(0, splash.m_Visibility);
    }

    @Test
    public void frameLoopShowsTheFramesPerSecond()
    {
        start(1, 0);
        idle(2000);
        String fps = ((TextView) mActivity.get().findViewById(R.id.fps_text)).getText().toString();
        // The shown rate must be between 60.0 and 69.9.
        assertTrue(fps, fps.matches("FPS 6[0-9]\\.[0-9]"));

        // At 30 fps the interval is 1000/30 = 33 ms.
        FPSTimer timer = new FPSTimer(30);
        assertFalse(timer.elapsed());
        idle(33);
        assertTrue(timer.elapsed());
        // A true result resets the timer, so an immediate second call is false.
        assertFalse(timer.elapsed());
    }

    @Test
    public void aPenguinReachedFallsWithGlitterAndTheScoreGoesUp()
    {
        start(1, 0);
        // At level 0 penguin 0 stands at z -15, reached about 1.5 s into the run at 10 units a
        // second.
        idle(3000 + 1600);
        PenguinAnimation penguin = ((PenguinAnimation[]) get(game(), "mPenguins"))[0];
        assertEquals(PenguinAnimation.PENGUIN_FELL_DOWN, penguin.getCurrentState());
        assertEquals(10, (int) get(game(), "mScore"));
        BGLObject[] digits = get(game(), "mDigits");
        // A score of 10 shows 1 in digit 2 and 0 in digit 3.
        assertEquals(1, digits[2].getHandle().m_KeyFrame);
        assertEquals(0, digits[3].getHandle().m_KeyFrame);
        // The glitter's object is read through its mObject field.
        BglHandle glitter = ((BGLObject) get(((Object[]) get(game(), "mGlitters"))[0], "mObject"))
                .getHandle();
        assertEquals(1, glitter.m_Visibility);
    }

    @Test
    public void theMenuAtTheLevelEndGoesOnOrBack()
    {
        // Map 3 starts at level 6, and one LEVEL_MS covers the countdown and the ride.
        start(3, 0);
        idle(LEVEL_MS);
        BglHandle menu = handle("mMenu");
        assertEquals(1, menu.m_Visibility);
        assertTrue((float) get(game(), "mZ") <= -60f);

        // A touch near the top falls in the upper half and chooses the next level.
        touch(10);
        idle(50);
        assertEquals(7, (int) get(game(), "mLevel"));
        assertEquals(0, menu.m_Visibility);
        // The next level starts with the menu hidden and the countdown shown again.
        assertEquals(1, handle("mCounter").m_Visibility);

        idle(LEVEL_MS);
        // DPAD_CENTER at the menu also chooses the next level, which takes it from 7 to 8.
        mActivity.get().onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(LEVEL_MS);
        assertEquals(8, (int) get(game(), "mLevel"));
        // Going on from level 8 wraps to level 0.
        touch(10);
        idle(LEVEL_MS);
        assertEquals(0, (int) get(game(), "mLevel"));

        View conductor = get(mActivity.get(), "mConductor");
        // A touch on the bottom row falls in the lower half and goes back to the main menu, which
        // finishes the activity.
        touch(conductor.getHeight() - 1);
        idle(50);
        assertTrue(mActivity.get().isFinishing());
    }

    @Test
    public void backAtTheMenuGoesToTheMainMenu()
    {
        start(1, 0);
        // During the countdown, back must not finish the activity.
        mActivity.get().onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
        assertFalse(mActivity.get().isFinishing());
        // Once at the menu, back finishes the activity.
        idle(LEVEL_MS);
        mActivity.get().onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
        assertTrue(mActivity.get().isFinishing());
    }

    @Test
    public void pauseStopsTheGameAndResumeHidesTheDefaultImageAndAd()
    {
        start(1, 0);
        // At 4500 ms the rider is 1.5 s into the run and moving.
        idle(4500);
        mActivity.pause();
        float z = get(game(), "mZ");
        idle(1000);
        // While paused, mZ must not change.
        assertEquals(z, (float) get(game(), "mZ"), 0);
        // The ad and default image are forced visible so that resuming can be seen to hide them
        // again.
        mActivity.get().findViewById(R.id.adview).setVisibility(View.VISIBLE);
        mActivity.get().findViewById(R.id.default_image_view).setVisibility(View.VISIBLE);
        mActivity.resume();
        idle(500);
        assertEquals(View.GONE, visibility(R.id.adview));
        assertEquals(View.GONE, visibility(R.id.default_image_view));
        assertTrue((float) get(game(), "mZ") < z);
    }

    @Test
    public void destroyStopsTheSensorAndRestoresTheViews()
    {
        start(1, 0);
        // The game is expected to have a sensor listener registered once the activity has started.
        assertFalse(shadowOf(mSensors).getListeners().isEmpty());
        Object scene = scene();
        // A full teardown should unregister the sensor, drop the game and score world, and restore
        // the views.
        mActivity.pause().stop().destroy();
        idle(50);
        assertTrue(shadowOf(mSensors).getListeners().isEmpty());
        assertNull(get(scene, "mGame"));
        assertNull(get(scene, "mScoreWorld"));
        assertEquals(View.GONE, visibility(R.id.fps_text));
        assertEquals(View.VISIBLE, visibility(R.id.adview));
        assertEquals(View.VISIBLE, visibility(R.id.default_image_view));
    }

    @Test
    public void theWorldIsDrawnLargerZFirst()
    {
        start(1, 0);
        // 2.5 s into the run the rider is at about z -25.
        idle(3000 + 2500);
        List<BGLObject> objects = ((BGLWorld) get(game(), "mWorld")).getObjects();
        // The rider is well down the slope, so it must not be the first object drawn.
        assertFalse(objects.get(0) == get(game(), "mPlayer"));
        for (int i = 1; i < objects.size(); i++)
        {
            // After sorting, Z must not increase along the list, so farther objects come first.
            assertTrue(objects.get(i - 1).getPosition(1).getZ() >= objects.get(i).getPosition(1)
                    .getZ());
        }
    }

    @Test
    public void snowFallsWhileResumedOnly()
    {
        start(1, 0);
        // Snow must not be showing while the activity is paused.
        mActivity.pause();
        idle(600);
        View snow = ((View[]) get(get(mActivity.get(), "mSnowyController"), "mBigSnowImages"))[0];
        assertFalse(snow.getVisibility() == View.VISIBLE);
        mActivity.resume();
        idle(600);
        // After resuming, a snow image is visible and animating, and pausing hides it at once.
        assertEquals(View.VISIBLE, snow.getVisibility());
        assertTrue(snow.getAnimation() != null);
        mActivity.pause();
        assertEquals(View.GONE, snow.getVisibility());
    }

    @Test
    public void connectivityLoadsOrStopsTheAd()
    {
        start(1, 0);
        // A broadcast with no extra counts as connected; failover or no connectivity counts as
        // disconnected.
        String[] extras = {null, ConnectivityManager.EXTRA_IS_FAILOVER,
                ConnectivityManager.EXTRA_NO_CONNECTIVITY};
        String[] expected = {"loadAd", "stopLoading", "stopLoading"};
        for (int i = 0; i < extras.length; i++)
        {
            ShadowLog.clear();
            Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            if (extras[i] != null)
            {
                intent.putExtra(extras[i], true);
            }
            mActivity.get().sendBroadcast(intent);
            idle(50);
            // The first AdView log line shows which call the ad received.
            assertEquals(expected[i], ShadowLog.getLogsForTag("AdView").get(0).msg);
        }
        // After teardown, a connectivity event delivered directly to the receiver must not reach
        // the ad.
        mActivity.pause().stop().destroy();
        ShadowLog.clear();
        ((ConnectivityReceiver) get(mActivity.get(), "mReceiver")).onReceive(mActivity.get(),
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
    }
}
