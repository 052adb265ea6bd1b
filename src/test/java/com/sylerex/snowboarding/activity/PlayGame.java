package com.sylerex.snowboarding.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as a device would and plays it, moving real time and the looper clock together.
 * Run by the README's start command: -DMap and -DPlayer_Sexual are the settings, -Dtilt the
 * accelerometer's X in m/s^2 (sent every frame), -Dtouch the Y of a touch given once the time is
 * up, -Dseconds how long to play. The log goes to stdout, a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame
{
    private static final long FRAME_MS = 16;

    private View mRoot;
    private Canvas mScreen;

    @Test
    public void play() throws Exception
    {
        ShadowLog.stream = System.out;
        // A 60 Hz display; its views animate as the screen draws them
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        ShadowView.setUseRealViewAnimations(true);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Setting_File", 0).edit()
                .putInt("Map", Integer.getInteger("Map", 1))
                .putInt("Player_Sexual", Integer.getInteger("Player_Sexual", 0)).commit();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        float tilt = Float.parseFloat(System.getProperty("tilt", "0"));
        // The system's sticky report of the network, which a receiver gets as it registers
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        BgtSnowBoardActivity activity = Robolectric.setupActivity(BgtSnowBoardActivity.class);
        mRoot = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(mRoot.getWidth(), mRoot.getHeight(),
                Bitmap.Config.ARGB_8888);
        mScreen = new Canvas(screen);
        for (long t = 0; t < Long.getLong("seconds", 12) * 1000; t += FRAME_MS)
        {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {tilt, 0, 9.8f})
                    .setTimestamp(t).build());
            play(FRAME_MS);
        }
        if (System.getProperty("touch") != null)
        {
            long now = SystemClock.uptimeMillis();
            float y = Float.parseFloat(System.getProperty("touch"));
            mRoot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            mRoot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
            play(1000);
        }

        try (FileOutputStream out = new FileOutputStream("target/screenshot.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private void play(long ms) throws InterruptedException
    {
        for (long t = 0; t < ms; t += FRAME_MS)
        {
            Thread.sleep(FRAME_MS);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            // What the window does as it draws: the frame's time, which animations read
            ReflectionHelpers.setField(ReflectionHelpers.getField(mRoot, "mAttachInfo"),
                    "mDrawingTime", SystemClock.uptimeMillis());
            mRoot.draw(mScreen);
        }
    }
}
