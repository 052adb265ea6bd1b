/*
 * Reads the device's default accelerometer through SensorManager. start() registers at
 * SENSOR_DELAY_GAME rate and stop() unregisters. Each reading is handed to the BGTSensor listeners
 * through notifyListeners.
 */
package com.sylerex.snowboarding.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * The accelerometer, read through SensorManager.
 */
public class BGTAcceleroSensor extends BGTSensor implements SensorEventListener
{
    private static final String TAG = "BGTAcceleroSensor";

    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;

    public BGTAcceleroSensor(Activity activity)
    {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no accelerometer.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void start()
    {
        Log.d(TAG, "start");
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void stop()
    {
        Log.d(TAG, "stop");
        // unregisterListener(this) removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

    public void onSensorChanged(SensorEvent event)
    {
        // With this registerListener overload, events arrive on the main thread.
        notifyListeners(event);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
