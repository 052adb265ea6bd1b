/*
 * Builds the game screen and ties its parts to the activity lifecycle. onCreate inflates the main
 * layout, inserts the scene conductor as the layout's first child, gives it the game controller
 * scene, lays snow over the layout and creates a connectivity receiver that reports through
 * onConnectChanged. Resume, pause and destroy are passed on to the conductor, the snow and the
 * receiver, and the receiver is registered only between onResume and onPause. Key presses reach
 * the conductor first, and the ad loads while the network is reported up.
 */
package com.sylerex.snowboarding.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sylerex.minibgl.util.scene.BGLScenesConductor;
import com.sylerex.snowboarding.animation.SnowyController;
import com.sylerex.snowboarding.util.ConnectivityReceiver;
import com.sylerex.snowboarding.viewcontroller.BgtGameController;

/**
 * The start: shows the main layout with the scene conductor behind its views, runs the game scene
 * in it, lays snow over it and loads an ad while the network is up.
 */
public class BgtSnowBoardActivity extends Activity implements
        ConnectivityReceiver.NetworkCallback
{
    private static final String TAG = "BgtSnowBoardActivity";

    private RelativeLayout mMainLayout = null;
    private BGLScenesConductor mConductor = null;
    private SnowyController mSnowyController = null;
    private ConnectivityReceiver mReceiver = null;
    private AdView mAdView = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.main);
        mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mAdView = (AdView) findViewById(R.id.adview);

        mConductor = new BGLScenesConductor(this);
        // Index 0 makes the conductor the first child, so it is drawn first and the layout's other
        // views, the ad among them, draw over it.
        mMainLayout.addView(mConductor, 0);
        // The controller takes the conductor, so the conductor must exist before the scene is set.
        mConductor.setScene(new BgtGameController("BgtGameController", mConductor));

        mSnowyController = new SnowyController(mMainLayout);
        mReceiver = new ConnectivityReceiver(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mConductor.onResume();
        mSnowyController.start();
        // Registration here and in onPause must stay paired, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause()
    {
        // The receiver goes first, so no connectivity change reaches the ad view while the rest is
        // pausing.
        unregisterReceiver(mReceiver);
        mSnowyController.stop();
        mConductor.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        mConductor.onDestroy();
        mSnowyController.destroy();
        mReceiver.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Activity's default handling runs only when the conductor returns false, so BACK finishes
        // the activity only if the scene leaves it unconsumed.
        return mConductor.onKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * True loads a fresh ad request and false stops any load in progress.
     */
    public void onConnectChanged(boolean isConnect)
    {
        Log.d(TAG, "onConnectChanged " + isConnect);
        if (isConnect)
        {
            mAdView.loadAd(new AdRequest());
        }
        else
        {
            mAdView.stopLoading();
        }
    }

    public RelativeLayout getMainLayout()
    {
        return mMainLayout;
    }
}
