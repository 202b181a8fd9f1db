// Stand-in for AdMob's AdView: a blank grey banner of the ad's size, with no network. It logs the calls that reach it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView
            extends View
{
    private static final String TAG = "AdView";

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdSize(AdSize adSize)
    {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.mWidth * density));
        setMinimumHeight((int) (adSize.mHeight * density));
    }

    /**
     * Unset unit id or size passes; AdMob throws here.
     */
    public void loadAd(AdRequest request)
    {
        setBackgroundColor(Color.GRAY);
    }

    public void pause()
    {
        Log.i(TAG, "pause");
    }

    public void resume()
    {
        Log.i(TAG, "resume");
    }

    public void destroy()
    {
        Log.i(TAG, "destroy");
    }
}
