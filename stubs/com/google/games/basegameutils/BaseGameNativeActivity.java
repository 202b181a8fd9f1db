// Stand-in for Google Play game services' BaseGameNativeActivity: sign-in can't be had here,
// so it reports a failed sign-in at start. It extends Activity, as NativeActivity can't run under Robolectric.
package com.google.games.basegameutils;

import android.app.Activity;
import android.util.Log;

public class BaseGameNativeActivity
            extends Activity
{
    private static final String TAG = "BaseGameNativeActivity";

    /**
     * Client flags are ignored here.
     */
    protected BaseGameNativeActivity(int clientFlags)
    {
    }

    protected void enableDebugLog(boolean enabled)
    {
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        onSignInFailed();
    }

    public void onSignInSucceeded()
    {
        Log.i(TAG, "sign-in succeeded");
    }

    public void onSignInFailed()
    {
        Log.i(TAG, "sign-in failed");
    }

    public void postStartSignOut()
    {
        Log.i(TAG, "signed out");
    }
}
