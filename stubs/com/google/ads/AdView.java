// Stand-in for the ad SDK, which is not to be had: a plain box in the layout. No network.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
    private static final String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        Log.d(TAG, "loadAd");
    }

    public void stopLoading()
    {
        Log.d(TAG, "stopLoading");
    }
}
