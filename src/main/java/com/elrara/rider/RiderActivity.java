/*
 * Hosts a native game library inside a game-services activity and gives the native side Java
 * services to call: interstitial and video ads, a small banner popup, in-app billing, alerts,
 * links and image sharing. The static block loads the library when the class is initialized, and
 * onCreate then sets up the video ad SDK, the AdMob interstitial and billing, in that order.
 * Billing progress goes back to native code through native_reportBillingStatus as success, failure
 * or pending. Owned SKUs are kept both in an in-memory set and as booleans in default shared
 * preferences keyed by the SKU's hash code, so isPurchased can still answer when billing is down.
 * UI work is posted with runOnUiThread, and the flags it sets are read back by the polling
 * methods.
 */
package com.elrara.rider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.games.basegameutils.BaseGameNativeActivity;
import com.elrara.util.IabHelper;
import com.elrara.util.IabResult;
import com.elrara.util.Inventory;
import com.elrara.util.Purchase;
import com.vungle.sdk.VunglePub;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class RiderActivity
            extends BaseGameNativeActivity
{
    private static final String APP_LIB_NAME = "rider";
    private static final String APP_TAG = "Rider";
    private static final boolean APP_DEBUG = false;

    public static final int BANNER_LOCATION_TOP = 0;
    public static final int BANNER_LOCATION_BOTTOM = 1;

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILURE = 1;
    private static final int STATUS_PENDING = 2;

    private static final int STATUS_SIGNED_IN = 0;
    private static final int STATUS_SIGNED_OUT = 1;
    private static final int STATUS_SIGNING_IN = 2;

    public RiderActivity()
    {
        super(1);  // client flags
        // Debug logging in the base class follows the same constant as logDebug, so both are
        // silent or verbose together.
        enableDebugLog(APP_DEBUG);
    }

    // These names (methods and fields) are accessed with JNI

    private RiderActivity mActivity;  // for internal usage

    // Cloud save callbacks

    private native void native_reportCloudSaveState(boolean ok, boolean isOk);
    private native void native_processCloudSaveData(byte[] byteData);
    private native void native_resolveCloudSaveConflict(byte[] byteData1, byte[] byteData2);

    private int CLOUD_SAVE_SLOT = 0;

    // Additional callbacks

    private native void native_onResume();
    private native void native_onShareImageStatusChanged(int status);

    // Default routines

    private static final int RC_REQUEST = 102001;

    /**
     * The billing helper gets the first chance to consume a result, such as the purchase flow
     * started with RC_REQUEST. The base class gets the result only if billing is unavailable or
     * the helper does not claim it. Because of the short-circuit, the helper is never touched
     * while mBillingAvailable is false, which covers the time after onDestroy has nulled it.
     */
    @Override
    public void onActivityResult(int request, int response, Intent data)
    {
        if (!mBillingAvailable || !mBillingHelper.handleActivityResult(request, response, data))
            super.onActivityResult(request, response, data);
    }

    // Video Interstitial (currently handled by Vungle)

    private boolean mShowingVideoInterstitial = false;

    /**
     * The flag is set before the UI thread runs, so a poll right after this call already sees
     * true. The runnable then replaces it with displayAdvert's result, and the Vungle listener
     * clears it when the ad ends.
     */
    public void showFullScreenVideoBanner()
    {
        mShowingVideoInterstitial = true;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // VUNGLE
                mShowingVideoInterstitial = VunglePub.displayAdvert();
                logDebug("Vungle: displayAdvert: " + mShowingVideoInterstitial);
            }
        });
    }

    public boolean isShowingFullScreenVideoBanner()
    {
        return mShowingVideoInterstitial;
    }

    // Full-screen Interstitial ad routines (currently handled by AdMob)

    private boolean mShowingInterstitial = false;

    /**
     * The flag is raised at once so pollers wait. If no interstitial is loaded yet, it is dropped
     * back to false and a new load starts, so a later call can succeed. The log line runs in both
     * branches.
     */
    public void showFullScreenBanner()
    {
        mShowingInterstitial = true;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mInterstitial.isLoaded())
                    mInterstitial.show();
                else
                {
                    mShowingInterstitial = false;
                    mInterstitial.loadAd(new AdRequest.Builder().build());
                }
                logDebug("Showing interstitial..");
            }
        });
    }

    public boolean isShowingFullScreenBanner()
    {
        return mShowingInterstitial;
    }

    // Small Ad Banner routines (AdMob)

    private boolean mAdInited = false;
    /**
     * -1 matches neither banner constant and means the banner is not currently placed.
     */
    private int mAdLocation = -1;

    private AdView mAdView;
    private LinearLayout mAdLayout;
    private LinearLayout mMainLayout;
    private PopupWindow mAdPopup;

    /**
     * Acts only when the requested location differs from the current one, so repeated calls with
     * the same location do nothing. The popup and ad view are built lazily on the UI thread at the
     * first call, which needs mActivity, so this must come after onCreate.
     */
    public void showSmallBanner(final int location)
    {
        if (mAdLocation != location)
        {
            mAdLocation = location;

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!mAdInited)
                    {
                        mAdInited = true;

                        mAdView = new AdView(mActivity);
                        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                        mAdView.setAdSize(AdSize.BANNER);

                        mAdPopup = new PopupWindow(mActivity);
                        mAdPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The fixed size is replaced on the next line: setWindowLayoutMode with
                        // WRAP_CONTENT makes the window manager size the popup to its content.
                        mAdPopup.setWidth(480);
                        mAdPopup.setHeight(75);
                        mAdPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mAdPopup.setClippingEnabled(false);

                        mAdLayout = new LinearLayout(mActivity);
                        mMainLayout = new LinearLayout(mActivity);

                        // The negative padding pulls the ad view 5 pixels past the layout edges on
                        // each side.
                        mAdLayout.setPadding(-5, -5, -5, -5);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);

                        mAdLayout.setOrientation(LinearLayout.VERTICAL);
                        mAdLayout.addView(mAdView, params);

                        mAdPopup.setContentView(mAdLayout);
                        // Replaces the activity's content with an empty layout. That layout is the
                        // anchor view whose window showAtLocation needs to attach the popup.
                        mActivity.setContentView(mMainLayout, params);

                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        mAdView.loadAd(adRequest);
                    }

                    // Dismissing first lets a move between top and bottom re-place the popup
                    // instead of leaving it at the old spot. Dismiss does nothing when the popup
                    // is not showing, as on the first call.
                    mAdPopup.dismiss();

                    if (mAdLocation == BANNER_LOCATION_TOP)
                        mAdPopup.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
                    else
                        mAdPopup.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
                    mAdPopup.update();
                }
            });
        }
    }

    /**
     * Resetting the location to -1 makes the next showSmallBanner pass its change check for either
     * location. For example, show(TOP), hide and then show(TOP) places the banner again.
     */
    public void hideSmallBanner()
    {
        if (mAdInited)
        {
            mAdLocation = -1;

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mAdPopup.dismiss();
                }
            });
        }
    }

    // Vungle-specific

    private void initVungle()
    {
        // The listener keeps mShowingVideoInterstitial matched to the real ad start and end, which
        // adds to the immediate value set in showFullScreenVideoBanner.
        VunglePub.init(this, "YOUR_VUNGLE_APP_ID");
        VunglePub.setEventListener(new VunglePub.EventListener()
        {
            @Override
            public void onVungleAdStart()
            {
                mShowingVideoInterstitial = true;
                logDebug("Vungle start");
            }

            @Override
            public void onVungleView(double watchedSeconds, double totalAdSeconds)
            {
            }

            @Override
            public void onVungleAdEnd()
            {
                mShowingVideoInterstitial = false;
                logDebug("Vungle end");
            }
        });

        VunglePub.isVideoAvailable(true);
    }

    // AdMob initialization

    private InterstitialAd mInterstitial;

    /**
     * The null guard makes setup run once. The first load is requested right away so an ad may be
     * ready by the first showFullScreenBanner call.
     */
    private void initAdMob()
    {
        if (mInterstitial == null)
        {
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitial.loadAd(adRequest);
            mInterstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()  // this is called after the user closes the ad
                {
                    // here we can react on the fact that the ad has disappeared from the screen

                    mShowingInterstitial = false;
                    // Reloading on close prepares the next interstitial, so a later
                    // showFullScreenBanner finds isLoaded true.
                    mInterstitial.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    // here we can react on the fact that an ad was not successfully received

                    mShowingInterstitial = false;
                }

                @Override
                public void onAdLeftApplication()
                {
                    // here we can react on the fact that the ad caused the user to leave the application

                    mShowingInterstitial = false;
                }

                @Override
                public void onAdLoaded()  // this is called when an ad has been loaded, but not yet visible on the screen
                {
                    // here we can react on the fact that the ad is received
                }

                @Override
                public void onAdOpened()  // this is called when an ad is opened
                {
                    // here we can react on the fact that the ad is overlaying the screen

                    mShowingInterstitial = true;
                }
            });

            // Leaves the flag false after setup, whatever any earlier show call set it to.
            mShowingInterstitial = false;

            logDebug("Interstitial initialized..");
        }
    }

    // Override default

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Assigned before the init calls because their listeners and later runnables use mActivity
        // as their Context.
        mActivity = this;

        initVungle();
        initAdMob();
        initBilling();
    }

    // Billing

    private native void native_reportBillingStatus(int status);

    private IabHelper mBillingHelper;
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    private static final int BILLING_SUCCESS = 0;
    private static final int BILLING_FAILURE = 1;
    private static final int BILLING_PENDING = 2;

    /**
     * Starts as failure and becomes pending only once initBilling begins setup.
     */
    private int mBillingStatus = BILLING_FAILURE;
    /**
     * Becomes true only after setup succeeds and the inventory query has started. purchase() and
     * onActivityResult both check it before touching the helper.
     */
    private boolean mBillingAvailable = false;
    private HashSet<String> mBillingInventory = new HashSet<String>();

    private static final boolean BILLING_ENABLED = true;

    /**
     * The helper is built, both listeners are prepared, pending is reported, and then asynchronous
     * setup starts. A successful setup queries the inventory, and the inventory listener fills the
     * SKU set and the preferences before it reports success. Every path that ends reports its
     * final status to native code.
     */
    public void initBilling()
    {
        if (!BILLING_ENABLED)
            return;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mBillingHelper = new IabHelper(this, base64EncodedPublicKey);
        mBillingHelper.enableDebugLogging(APP_DEBUG);

        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
        {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory)
            {
                logDebug("Billing: Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (mBillingHelper == null)
                {
                    mBillingStatus = BILLING_FAILURE;

                    native_reportBillingStatus(mBillingStatus);
                }
                else if (result.isFailure())
                {
                    mBillingStatus = BILLING_FAILURE;

                    native_reportBillingStatus(mBillingStatus);

                    logDebug("Billing: Failed to query inventory: " + result);
                }
                else
                {
                    logDebug("Billing: Query inventory was successful.");

                    // Clearing first drops SKUs that are no longer owned from memory. Preference
                    // entries for those SKUs are not touched here.
                    mBillingInventory.clear();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                    SharedPreferences.Editor editor = preferences.edit();
                    List<String> items = inventory.getAllOwnedSkus();
                    for (String sku : items)
                    {
                        mBillingInventory.add(sku);
                        // The key is the decimal text of String.hashCode. For example, SKU "a"
                        // hashes to 97, so its key is "97". isPurchased and the purchase listener
                        // use the same scheme.
                        editor.putBoolean(String.valueOf(sku.hashCode()), true);
                    }
                    // commit writes to disk synchronously before the success report goes out.
                    editor.commit();

                    logDebug("Billing: Initial inventory query finished.");

                    mBillingStatus = BILLING_SUCCESS;

                    native_reportBillingStatus(mBillingStatus);
                }
            }
        };

        // Callback for when a purchase is finished
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
        {
            // Uses the same null check as the inventory listener to notice that onDestroy has
            // disposed the helper. Any of the three failure branches reports failure. On success
            // the SKU is added to memory and stored under its hash key, and success is reported.
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                logDebug("Purchase finished: " + result + ", purchase: " + purchase);

                // if we were disposed of in the meantime, quit.
                if (mBillingHelper == null)
                {
                    mBillingStatus = BILLING_FAILURE;

                    native_reportBillingStatus(mBillingStatus);
                }
                else if (result.isFailure())
                {
                    mBillingStatus = BILLING_FAILURE;

                    native_reportBillingStatus(mBillingStatus);

                    logDebug("Billing: Error purchasing: " + result);
                }
                else if (!verifyDeveloperPayload(purchase))
                {
                    mBillingStatus = BILLING_FAILURE;

                    native_reportBillingStatus(mBillingStatus);

                    logDebug("Billing: Error purchasing. Authenticity verification failed.");
                }
                else
                {
                    logDebug("Billing: Purchase successful.");

                    mBillingInventory.add(purchase.getSku());

                    logDebug("Billing: Just purchased '" + purchase.getSku() + "'..");

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(String.valueOf(purchase.getSku().hashCode()), true);
                    editor.commit();

                    mBillingStatus = BILLING_SUCCESS;

                    native_reportBillingStatus(mBillingStatus);
                }
            }
        };

        logDebug("Billing: Starting setup.");

        // Cleared before setup so purchase() refuses to start a flow while setup runs.
        mBillingAvailable = false;

        mBillingStatus = BILLING_PENDING;

        // Native code learns of the pending state before any asynchronous work begins.
        native_reportBillingStatus(mBillingStatus);

        mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                logDebug("Billing: Setup finished.");

                if (!result.isSuccess())
                {
                    logDebug("Billing: Problem setting up in-app billing: " + result);

                    mBillingStatus = BILLING_FAILURE;

                    native_reportBillingStatus(mBillingStatus);
                }
                else
                {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mBillingHelper == null)
                    {
                        mBillingStatus = BILLING_FAILURE;

                        native_reportBillingStatus(mBillingStatus);
                    }
                    else
                    {
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.

                        logDebug("Billing: Setup successful. Querying inventory.");

                        mBillingHelper.queryInventoryAsync(mGotInventoryListener);

                        // Set just after the query starts, while mBillingStatus is still pending.
                        // Until the inventory listener finishes, purchase() therefore logs that
                        // billing is busy and launches nothing.
                        mBillingAvailable = true;
                    }
                }
            }
        });
    }

    /**
     * Checks run in order. If billing is unavailable, the call only logs, with no native report.
     * An owned item reports success without any flow. A pending status means busy. Otherwise
     * pending is reported and the purchase flow is launched on the UI thread with RC_REQUEST and
     * an empty payload, and its result comes back through onActivityResult.
     */
    public void purchase(final String item)
    {
        if (!mBillingAvailable)
            logDebug("Billing: Can't initiate a purchase as billing system isn't available.");
        else
        if (mBillingInventory.contains(item))
        {
            logDebug("Billing: Item is already purchased, not need to do it again.");

            mBillingStatus = BILLING_SUCCESS;

            native_reportBillingStatus(mBillingStatus);
        }
        else
        {
            if (mBillingStatus == BILLING_PENDING)
                logDebug("Billing: Can't initiate a purchase as billing system is busy right now.");
            else
            {
                mBillingStatus = BILLING_PENDING;

                native_reportBillingStatus(mBillingStatus);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBillingHelper.launchPurchaseFlow(mActivity, item, RC_REQUEST, mPurchaseFinishedListener, "");
                    }
                });

            }
        }
    }

    /**
     * When billing is disabled, every item counts as purchased. When billing is unavailable, the
     * cached preference is read, with false as the default. When billing is available, the
     * in-memory set decides. An item missing from the set also gets false written to its
     * preference, so a later check while billing is down agrees.
     */
    public boolean isPurchased(String item)
    {
        boolean result = false;

        if (!BILLING_ENABLED)
            result = true;
        else
        {
            if (!mBillingAvailable)
            {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                result = preferences.getBoolean(String.valueOf(item.hashCode()), false);

                Log.i(APP_TAG, "Billing: Local '" + item + "' is " + (result ? "purchased" : "not purchased"));
            }
            else
            if (!mBillingInventory.contains(item))
            {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(String.valueOf(item.hashCode()), false);
                editor.commit();

                Log.i(APP_TAG, "Billing: '" + item + "' is not purchased");
            }
            else
            {
                Log.i(APP_TAG, "Billing: '" + item + "' is purchased");

                result = true;
            }
        }

        return result;
    }

    public boolean isBillingAvailable()
    {
        return mBillingAvailable;
    }

    private boolean verifyDeveloperPayload(Purchase p)
    {
        // The developer payload is not checked; every purchase is accepted
        return true;
    }

    // Billing helpers

    @Override
    public void onDestroy()
    {
        // Reporting failure tells native code billing is gone. The helper is disposed and nulled,
        // and the pending listeners test for that null.
        super.onDestroy();

        mBillingStatus = BILLING_FAILURE;

        native_reportBillingStatus(mBillingStatus);

        if (mBillingHelper != null)
            mBillingHelper.dispose();
        mBillingHelper = null;

        if (mAdInited)
        {
            // The popup is dismissed and the ad view destroyed only if the banner was ever built,
            // since both fields stay null until then.
            mAdPopup.dismiss();
            mAdView.destroy();
            mAdInited = false;
        }
    }

    /**
     * Pauses the video SDK and, if it was built, the banner view, together with the activity.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        VunglePub.onPause();

        if (mAdInited)
            mAdView.pause();
    }

    /**
     * Resumes the ad SDKs first, so native code gets native_onResume only after they are running
     * again.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        VunglePub.onResume();

        if (mAdInited)
            mAdView.resume();

        native_onResume();
    }

    // Game services callback from the base class

    @Override
    public void onSignInSucceeded()
    {
        super.onSignInSucceeded();

        logDebug("Google+ sign-in successful");
    }

    @Override
    public void onSignInFailed()
    {
        super.onSignInFailed();
    }

    @Override
    public void postStartSignOut()
    {
        super.postStartSignOut();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when the system reports no active network at all (null) or an active one
        // that is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The dialog must be built on the UI thread. The log after the post runs on the caller's
     * thread and may come before the dialog appears.
     */
    public void showAlert(final String title, final String description, final String buttonCaption)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(description)
                        .setPositiveButton(buttonCaption, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }

                        })
                        .show();
            }
        });

        logDebug("Showing alert dialog..");
    }

    public void openLink(final String link)
    {
        // The local class holds the link in its own field for the runnable. Starting a VIEW intent
        // throws if no app on the device can handle the parsed URI.
        class OpenLinkRunnable implements Runnable
        {
            OpenLinkRunnable(String link)
            {
                mLink = link;
            }

            @Override
            public void run()
            {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLink)));

                logDebug("Opening a link: '" + mLink + "'");
            }

            String mLink;
        }

        runOnUiThread(new OpenLinkRunnable(link));
    }

    public void twitterPublish(String message)
    {
        // Uri.encode escapes the message so spaces and reserved characters do not break the query
        // string. For example, "hi there" becomes "hi%20there".
        String link = "https://twitter.com/intent/tweet?text=" + Uri.encode(message);

        logDebug(link);

        openLink(link);
    }

    private static final int PUBLISH_STATUS_IN_PROCESS = 0;
    private static final int PUBLISH_STATUS_SUCCESS = 1;
    private static final int PUBLISH_STATUS_FAILURE = 2;

    /**
     * An empty name does nothing, and a missing file is only logged. An existing file is shared as
     * a file Uri through a system chooser that accepts any image type.
     */
    public void shareImage(String fileName)
    {
        if (fileName.length() == 0)
        {
            // nothing to share
        }
        else
        {
            File file = new File(fileName);

            if (!file.exists())
                logDebug("File '" + fileName + "' doesn't exist");
            else
            {
                Uri imageUri = Uri.fromFile(file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                mActivity.startActivity(Intent.createChooser(intent, "Share via.."));
            }
        }
    }

    /**
     * Loads the native library when the class is initialized, before any native method on this
     * class can be called.
     */
    static
    {
        System.loadLibrary(APP_LIB_NAME);
    }

    /**
     * Null and empty messages are dropped. With APP_DEBUG false nothing is logged, although
     * isPurchased writes through Log.i directly and always logs.
     */
    public void logDebug(String message)
    {
        if (APP_DEBUG && message != null && !message.isEmpty())
            Log.i(APP_TAG, message);
    }
}
