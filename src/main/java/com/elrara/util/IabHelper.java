/*
 * Binds to the Play Store's in-app billing service, checks that version 3 in-app items are
 * supported, lists the items the user owns and runs the buy flow. Every purchase is checked
 * against the app's RSA public key before it is handed back. Results go to listener callbacks as
 * an IabResult, with negative codes for failures found by this helper itself. startSetup must have
 * connected the service, which sets mService, before queryInventoryAsync or launchPurchaseFlow is
 * called, because both use mService directly. The inventory query runs on a thread named after TAG
 * and posts its result to the main thread. A purchase stores its request code and listener until
 * the activity passes its result to handleActivityResult, and dispose unbinds the service.
 */
package com.elrara.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// In-app Billing version 3 against Google Play's billing service, for in-app (managed) items
public class IabHelper
{
    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Package-visible so that IabResult can treat code 0 as success.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The codes from here to -1005 are made by this helper, not returned by the service.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String TAG = "IabHelper";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posting through this handler delivers inventory results on the UI thread, whichever thread
     * ran the query.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;

    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * The purchase waiting for its activity result. mPurchaseListener is non-null only while a buy
     * screen is out, and a second launch overwrites both fields.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey)
    {
        // Keeps the application context, so binding and unbinding go through the same context,
        // whatever activity was passed in.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable)
    {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        mServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try
                {
                    // Code 0 means v3 in-app billing is supported. Any other code is passed to the
                    // listener as a failure with the same code.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                }
                catch (Exception e)
                {
                    // A failed binder call, for example a RemoteException, is reported as -1001.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the bind intent explicit, which Android requires for
        // bindService, and limits the bind to the Play Store.
        intent.setPackage("com.android.vending");
        // When the bind is refused, the listener is called at once with code 3. The connection is
        // cleared so that dispose does not unbind a connection that was never bound.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE))
        {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose()
    {
        // Only unbinds a connection that was bound. After the fields are nulled, a second dispose
        // does nothing.
        if (mServiceConn != null)
            mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final Inventory inventory = new Inventory();
                // Runs off the UI thread because getPurchases is a blocking binder call. The
                // inventory is filled in place and then posted together with the result.
                final IabResult result = queryPurchases(inventory);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }, TAG).start();
    }

    private IabResult queryPurchases(Inventory inventory)
    {
        try
        {
            // A null continuation token asks for the first page of owned items.
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK)
                return new IabResult(response, "Error refreshing inventory (querying owned items).");

            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are matched by index. The first bad signature ends the
            // query with -1003, and the inventory keeps only the items added before it.
            for (int i = 0; i < data.size(); i++)
            {
                if (!verifyPurchase(data.get(i), signatures.get(i)))
                    return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned item.");
                inventory.addPurchase(new Purchase(data.get(i)));
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        }
        catch (Exception e)
        {
            // Any exception becomes -1002. This includes a binder failure, a missing list, which
            // gives a NullPointerException, or purchase JSON without productId.
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload)
    {
        try
        {
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            int response = buy.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK)
            {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }

            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the buy screen starts, so handleActivityResult can match the result
            // that comes back.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (Exception e)
        {
            // Cleared so that a later activity result with this request code is not taken for this
            // failed launch.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning false lets the caller handle results that belong to other requests.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so each launch is answered once and a repeated result is
        // ignored.
        mPurchaseListener = null;

        // A missing RESPONSE_CODE extra counts as OK. Null data gives -1002, so RESULT_OK with no
        // data reports "Problem purchasing item." with -1002.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // Any result code other than RESULT_OK is reported as a user cancel (-1005), whatever the
        // data says.
        if (resultCode != Activity.RESULT_OK)
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled."), null);
        else if (response != BILLING_RESPONSE_RESULT_OK)
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        else
        {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            Purchase purchase = null;
            try
            {
                // If the signature does not verify, or the JSON lacks productId, purchase stays
                // null and the listener gets -1003.
                if (verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")))
                    purchase = new Purchase(purchaseData);
            }
            catch (Exception e)
            {
                logDebug("Bad purchase data: " + e);
            }
            if (purchase == null)
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
            else
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        return true;
    }

    // SHA1withRSA over the purchase JSON, with the app's base64 X.509 RSA public key
    private boolean verifyPurchase(String signedData, String signature)
    {
        try
        {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The public key is decoded and rebuilt from the base64 string on every call.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            verifier.update(signedData.getBytes("UTF-8"));
            // Bad base64, a bad key or null data throws, and the catch turns that into false, so
            // any such failure counts as unverified.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            logDebug("Signature verification failed: " + e);
            return false;
        }
    }

    private void logDebug(String message)
    {
        // Messages are dropped unless enableDebugLogging(true) was called.
        if (mDebugLog)
            Log.d(TAG, message);
    }
}
