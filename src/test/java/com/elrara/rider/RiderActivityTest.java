/*
 * Robolectric tests that start RiderActivity from its launcher intent and check its keep-screen-on
 * window, billing, banner and interstitial ads, video ads, alerts, links, sharing and sign-in
 * callbacks. Each launch either binds the billing action to the stub PlayStoreBillingService or
 * declares that action unbindable, so billing setup succeeds or fails. The ad, video and sign-in
 * classes are stubs, and the tests read their dialogs, windows and log lines. Every launch ends
 * with settle, because the billing inventory query and the interstitial load both finish on the
 * main looper after setup returns.
 */
package com.elrara.rider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiderActivityTest
{
    /**
     * Must equal the action IabHelper binds with, because the shadow finds the stub service by
     * matching the bind intent.
     */
    private static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private final Application mApp = RuntimeEnvironment.getApplication();

    // starts the app from its launcher intent, with the stand-in Play Store bound as the device would, or with none
    private ActivityController<RiderActivity> launch(boolean withStore) throws InterruptedException
    {
        // With the store, the bind reaches the stub, which owns nothing. Without it, bindService
        // returns false and billing setup reports code 3.
        if (withStore)
            shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent(BILLING_BIND).setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "BillingService"), new PlayStoreBillingService(mApp));
        else
            shadowOf(mApp).declareActionUnbindable(BILLING_BIND);
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        // Confirms that the manifest's launcher entry is RiderActivity before the test drives it.
        assertEquals(RiderActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so billing setup and ad
        // loading have begun.
        ActivityController<RiderActivity> controller = Robolectric.buildActivity(RiderActivity.class, launcher).setup();
        settle();
        return controller;
    }

    // waits for billing's background query, then runs what waits on the UI thread
    private static void settle() throws InterruptedException
    {
        // Joins the inventory-query threads, which IabHelper names after its log tag, so their
        // result is already posted before the looper is drained.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("IabHelper"))
                thread.join();
        // Runs everything queued on the main thread, such as the inventory result and the
        // interstitial stub's finished load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    @Test
    public void startsAndRunsItsLifecycle() throws Exception
    {
        ActivityController<RiderActivity> controller = launch(true);
        RiderActivity activity = controller.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(activity.isBillingAvailable());
        controller.pause().stop().destroy();
        // Expects exactly one service connection, the billing one, to be unbound by destroy.
        assertEquals(1, shadowOf(mApp).getUnboundServiceConnections().size());
    }

    // the gravity of the window beside the activity's own, -1 when there is none
    private static int bannerGravity(RiderActivity activity)
    {
        // The small banner is a window of its own in the window manager, so its gravity comes from
        // that window's layout parameters.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View view : windows.getViews())
            if (view != activity.getWindow().getDecorView())
                return ((WindowManager.LayoutParams) view.getLayoutParams()).gravity;
        return -1;
    }

    @Test
    public void smallBannerShowsAtTopOrBottomAndHides() throws Exception
    {
        ActivityController<RiderActivity> controller = launch(true);
        RiderActivity activity = controller.get();
        activity.showSmallBanner(RiderActivity.BANNER_LOCATION_TOP);
        assertEquals(android.view.Gravity.TOP, bannerGravity(activity));
        activity.showSmallBanner(RiderActivity.BANNER_LOCATION_BOTTOM);
        assertEquals(android.view.Gravity.BOTTOM, bannerGravity(activity));
        activity.hideSmallBanner();
        // After hiding, no window other than the activity's remains, so the helper gives -1.
        assertEquals(-1, bannerGravity(activity));
        controller.pause().resume().pause().stop().destroy();
        // The AdView stub logs only pause, resume and destroy, so stop adds no entry.
        assertEquals(List.of("pause", "resume", "pause", "destroy"), logs("AdView"));
    }

    @Test
    public void interstitialShowsUntilClosedAndNotWhenNoneIsLoaded() throws Exception
    {
        RiderActivity activity = launch(true).get();
        // Works at once because launch's settle ran the stub's posted load.
        activity.showFullScreenBanner();
        assertTrue(activity.isShowingFullScreenBanner());
        ShadowDialog.getLatestDialog().dismiss();
        while (activity.isShowingFullScreenBanner())  // runs up to the close, not the next ad's load
            shadowOf(Looper.getMainLooper()).runOneTask();
        activity.showFullScreenBanner();  // the next ad is still loading
        assertFalse(activity.isShowingFullScreenBanner());
        // Runs the reload posted after the close, so the next show finds a loaded ad.
        settle();
        activity.showFullScreenBanner();
        assertTrue(activity.isShowingFullScreenBanner());
    }

    @Test
    public void videoShowsFromStartToEnd() throws Exception
    {
        RiderActivity activity = launch(true).get();
        activity.showFullScreenVideoBanner();
        assertTrue(activity.isShowingFullScreenVideoBanner());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the video dialog sends the end callbacks, and settle runs whatever the
        // activity queued from them.
        settle();
        assertFalse(activity.isShowingFullScreenVideoBanner());
    }

    @Test
    public void billingSetsUpWithTheStoreAndNotWithout() throws Exception
    {
        RiderActivity activity = launch(true).get();
        assertTrue(activity.isBillingAvailable());
        // The stub's purchase list is empty, so nothing is owned.
        assertFalse(activity.isPurchased("gold"));
        assertFalse(launch(false).get().isBillingAvailable());
    }

    @Test
    public void purchaseFailsWhenCanceledOrUnverifiedAndStartsNothingWhileBusy() throws Exception
    {
        RiderActivity activity = launch(true).get();
        activity.purchase("gold");
        // The stub's buy intent is a PendingIntent, and firing it starts an activity with the
        // PURCHASE action.
        assertEquals("com.android.vending.billing.PURCHASE", shadowOf(activity).getNextStartedActivity().getAction());
        activity.purchase("gold");
        // A second purchase while the first screen is out starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        int request = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        // A canceled result ends the pending purchase, so the next purchase starts a screen again.
        activity.onActivityResult(request, Activity.RESULT_CANCELED, null);
        activity.purchase("gold");
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Claims success, but the signature does not verify against the app key, so the purchase
        // is refused.
        Intent unverified = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gold\"}").putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        activity.onActivityResult(request, Activity.RESULT_OK, unverified);
        assertFalse(activity.isPurchased("gold"));
        activity.purchase("gold");
        // A refused purchase also ends the pending one.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void isPurchasedAnswersFromStoredItemsWithoutBillingAndFromInventoryWithIt() throws Exception
    {
        RiderActivity withBilling = launch(true).get();
        RiderActivity withoutBilling = launch(false).get();
        // Writes the stored flag under the sku's hashCode as a string in the default preferences,
        // which both activities share.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(String.valueOf("gold".hashCode()), true).commit();
        assertTrue(withoutBilling.isPurchased("gold"));
        assertFalse(withoutBilling.isPurchased("silver"));
        // With billing, the answer comes from the inventory, which is empty, and not from the
        // stored flag.
        assertFalse(withBilling.isPurchased("gold"));
        assertFalse(withoutBilling.isPurchased("gold"));
    }

    @Test
    public void networkIsAvailableOnlyWhenConnected() throws Exception
    {
        RiderActivity activity = launch(true).get();
        assertTrue(activity.isNetworkAvailable());
        // A network that is available but DISCONNECTED must count as no network.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isNetworkAvailable());
    }

    @Test
    public void alertShowsItsTextsAndItsButtonDismissesIt() throws Exception
    {
        RiderActivity activity = launch(true).get();
        activity.showAlert("Game over", "Try again", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Game over", shadowOf(dialog).getTitle());
        assertEquals("Try again", shadowOf(dialog).getMessage());
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", button.getText());
        button.performClick();
        // Runs the click's queued work so the dismissal takes effect.
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linkAndTweetOpenAsViews() throws Exception
    {
        RiderActivity activity = launch(true).get();
        activity.openLink("https://example.com/rider");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/rider", link.getDataString());
        activity.twitterPublish("1000 m & more");
        // Spaces become %20 and the ampersand becomes %26, so "1000 m & more" turns into
        // 1000%20m%20%26%20more.
        assertEquals("https://twitter.com/intent/tweet?text=1000%20m%20%26%20more", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareImageSendsAnExistingFileOnly() throws Exception
    {
        RiderActivity activity = launch(true).get();
        File image = new File(mApp.getCacheDir(), "ride.png");
        // The file must exist, since only an existing file is shared.
        assertTrue(image.createNewFile());
        activity.shareImage(image.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.shareImage(image.getPath() + ".missing");
        activity.shareImage("");
        // Neither a missing file nor an empty path starts a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInCallbacksRunThroughToTheBaseClass() throws Exception
    {
        RiderActivity activity = launch(true).get();
        activity.onSignInSucceeded();
        activity.postStartSignOut();
        // "sign-in failed" comes first because the stub base class reports a failed sign-in in
        // onStart during launch.
        assertEquals(List.of("sign-in failed", "sign-in succeeded", "signed out"), logs("BaseGameNativeActivity"));
    }
}
