package com.sylerex.snowboarding.sensor;

import android.hardware.SensorEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A device sensor that hands each of its events to the registered listeners between start() and
 * stop().
 */
public abstract class BGTSensor
{
    public interface BGTSensorListener
    {
        void onSensorChanged(BGTSensor sensor, SensorEvent event);
    }

    private List<BGTSensorListener> mListeners = new ArrayList<BGTSensorListener>();

    public void addListener(BGTSensorListener listener)
    {
        mListeners.add(listener);
    }

    protected void notifyListeners(SensorEvent event)
    {
        for (BGTSensorListener listener : mListeners)
        {
            listener.onSensorChanged(this, event);
        }
    }

    public abstract void start();

    public abstract void stop();
}
