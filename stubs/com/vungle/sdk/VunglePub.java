// Stand-in for Vungle's VunglePub (its old static API): no network; a video ad is a blank
// full-screen dialog that plays from display until the user closes it.
package com.vungle.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;

public class VunglePub
{
    public interface EventListener
    {
        void onVungleAdStart();
        void onVungleView(double watchedSeconds, double totalAdSeconds);
        void onVungleAdEnd();
    }

    private static Context sContext;
    private static EventListener sListener;

    public static void init(Context context, String appId)
    {
        sContext = context;
    }

    public static void setEventListener(EventListener listener)
    {
        sListener = listener;
    }

    public static boolean isVideoAvailable(boolean debug)
    {
        // Any init makes a video count as available, with no ad downloaded, whereas Vungle's SDK
        // reports availability only once an ad is cached.
        return sContext != null;
    }

    public static boolean displayAdvert()
    {
        if (sContext == null)
            return false;

        final long start = SystemClock.uptimeMillis();
        Dialog ad = new Dialog(sContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ad.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                double seconds = (SystemClock.uptimeMillis() - start) / 1000.0;
                sListener.onVungleView(seconds, seconds);
                sListener.onVungleAdEnd();
            }
        });
        ad.show();
        sListener.onVungleAdStart();
        return true;
    }

    public static void onPause()
    {
    }

    public static void onResume()
    {
    }
}
