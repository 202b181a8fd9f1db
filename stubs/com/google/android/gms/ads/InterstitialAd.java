// Stand-in for AdMob's InterstitialAd: with no network, a load finishes later on the UI thread,
// and the ad is a blank full-screen dialog that stays until the user closes it.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
    private final Context mContext;
    private AdListener mListener = new AdListener() {};
    private boolean mLoaded = false;

    public InterstitialAd(Context context)
    {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        mListener = listener;
    }

    public boolean isLoaded()
    {
        return mLoaded;
    }

    /**
     * Loads even with no ad unit id set; AdMob throws IllegalStateException then.
     */
    public void loadAd(AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                mLoaded = true;
                mListener.onAdLoaded();
            }
        });
    }

    public void show()
    {
        if (!mLoaded)
            return;
        mLoaded = false;

        Dialog ad = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ad.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mListener.onAdClosed();
            }
        });
        ad.show();
        mListener.onAdOpened();
    }
}
