/*
 * Listens for connectivity-change broadcasts and reports to a single callback whether the device
 * counts as connected. onReceive treats a failover or no-connectivity extra as disconnected and
 * otherwise asks checkConnectivity. That check requires a connected active network, then accepts
 * either a route request to a looked-up host address or a connected-or-connecting state. The host
 * lookup runs on a background thread and writes mHostAddress, which the route request reads. After
 * destroy drops the callback, broadcasts are still logged but reported to nobody.
 */
package com.sylerex.snowboarding.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectivityReceiver extends BroadcastReceiver
{
    private static final String TAG = "ConnectivityReceiver";
    
    public interface NetworkCallback
    {
        void onConnectChanged(boolean isConnect);
    }
    
    private NetworkCallback mCallback = null;
    /**
     * Written by the lookup thread and read by checkConnectivity on the receiver's thread, so
     * volatile makes the latest write visible across them. Starts at -1, the same value lookupHost
     * returns when the name cannot be resolved.
     */
    private volatile int mHostAddress = -1;
    
    public ConnectivityReceiver(NetworkCallback callback)
    {
        mCallback = callback;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
        {
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            
            // Because of short-circuit evaluation, checkConnectivity and its lookup thread run
            // only when neither extra flag is set.
            if (isFailover || noConnectivity || !checkConnectivity(context))
            {
                if (mCallback != null)
                {
                    mCallback.onConnectChanged(false);
                }
            }
            else
            {
                if (mCallback != null)
                {
                    mCallback.onConnectChanged(true);
                }
            }

            Log.e(TAG, "CONNECTIVITY_ACTION");
        }
    }
    
    /** Resolves the host and packs its address bytes into an int, lowest byte first; -1 if unknown. */
    private int lookupHost(String hostname)
    {
        InetAddress inetAddress;
        try
        {
            inetAddress = InetAddress.getByName(hostname);
        }
        catch (UnknownHostException e)
        {
            return -1;
        }
        byte[] addrBytes = inetAddress.getAddress();
        return ((addrBytes[3] & 0xff) << 24)
                | ((addrBytes[2] & 0xff) << 16)
                | ((addrBytes[1] & 0xff) << 8) 
                |  (addrBytes[0] & 0xff);
    }
    
    private boolean checkConnectivity(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo(); 
        Log.d(TAG, "has active info : " + (info != null));

        boolean ret = false;
        // A name lookup may not block the main thread, so each check starts it on a worker thread;
        // the route request takes the last finished lookup's address, -1 until the name resolves.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mHostAddress = lookupHost("weather.example");
            }
        }).start();

        if (info != null && info.isConnected())
        {
            Log.d(TAG, "info type : " + info.getTypeName() + ", available : " + info.isAvailable());

            // Either condition is enough; for example, a failed route request still gives true
            // when the network reports connected or connecting.
            if (manager.requestRouteToHost(info.getType(), mHostAddress) || info.isConnectedOrConnecting())
            {
                ret = true;
            }
        }

        return ret;
    }
    
    public void destroy()
    {
        if (mCallback != null)
        {
            mCallback = null;
        }
    }
}
