/*
 * Drives Google Play in-app billing over the bound billing service. startSetup must report success
 * before any other call, since the query, purchase and consume calls all use the service proxy
 * that only its connection callback stores. queryInventoryAsync and consumeAsync copy that proxy,
 * call it on a new thread and post the result to the main looper. launchPurchaseFlow stores a
 * request code and listener that handleActivityResult later matches, so the activity must pass its
 * activity results on. Purchase data reaches callers only after verify has checked its signature
 * against the app's public key, and dispose unbinds and drops all of this state.
 */
package com.dornelin.mswordsmanlegend.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing (API 3) through the Play Store's billing service.
 * Setup ends when the service is bound; inventory and consumption run on a thread of their own;
 * every listener is called on the main thread. Purchases whose signature does not verify
 * against the app's public key are refused.
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    // the billing service's response codes
    static final int RESPONSE_OK = 0;
    /**
     * Reported by handleActivityResult when the purchase screen ends without RESULT_OK or without
     * data.
     */
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    // this helper's own
    static final int HELPER_ERROR = -1001;
    static final int HELPER_VERIFICATION_FAILED = -1002;

    /**
     * Sent as the API version on every service call, and startSetup's isBillingSupported check
     * pairs it with the inapp type.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context mContext;
    private final String mPackageName;
    private final String mBase64PublicKey;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    /**
     * Set only once the purchase screen has started. Only one flow is held at a time: a second
     * launch before the result arrives replaces the first listener, which is then never called.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the service binding from being tied to the activity passed
        // in, and dispose unbinds through this same context.
        mContext = ctx.getApplicationContext();
        mPackageName = ctx.getPackageName();
        mBase64PublicKey = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When no service answers the bind action, setup fails at once and nothing is bound, so
        // mServiceConn stays null and dispose skips unbinding.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not found"));
            return;
        }
        // Setup's listener is called from here once the binding completes, not from startSetup
        // itself, unless bindService fails below.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not bound"));
                    return;
                }
                try {
                    // Any code other than 0 reaches the listener as a failure with its code kept,
                    // while mService stays set.
                    int response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response,
                            response == RESPONSE_OK ? "Setup successful" : "In-app billing not supported"));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(HELPER_ERROR, "Billing service failed: " + e));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, the next query, purchase or consume call sees a null
                // service.
                mService = null;
            }
        };
        // A false return reports failure, but mServiceConn remains set, so dispose still calls
        // unbindService.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not bound"));
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Copied now, so a later dispose on the main thread does not change the service under the
        // running thread. Setup must have succeeded first.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // A null continuation token asks for the owned list from its start.
                    Bundle owned = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, null);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response == RESPONSE_OK) {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are parallel: entry i of the data pairs with entry i of
                        // the signatures. A purchase that fails verify is left out silently while
                        // the result stays OK; with three owned and one bad signature, the
                        // listener gets two.
                        for (int i = 0; i < data.size(); i++) {
                            if (verify(data.get(i), signatures.get(i))) {
                                // The inventory is keyed by SKU, so of two purchases with one
                                // productId only the later is kept.
                                inventory.addPurchase(new Purchase(data.get(i)));
                            }
                        }
                    }
                    result = new IabResult(response, response == RESPONSE_OK ? "Inventory queried" : "Inventory not queried");
                } catch (RemoteException e) {
                    result = new IabResult(HELPER_ERROR, "Billing service failed: " + e);
                } catch (JSONException e) {
                    // One unreadable entry fails the whole query, but purchases added before it
                    // stay in the inventory the listener receives.
                    result = new IabResult(HELPER_ERROR, "Unreadable purchase data: " + e);
                }
                final IabResult finalResult = result;
                // The listener runs later on the main thread, not on this worker thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        try {
            Bundle buy = mService.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            // A non-OK answer reaches the listener at once and leaves no pending flow.
            if (response != RESPONSE_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "No purchase screen for " + sku), null);
                return;
            }
            PendingIntent screen = buy.getParcelable("BUY_INTENT");
            // The result comes back to the activity's onActivityResult under requestCode, and the
            // activity must hand it to handleActivityResult.
            act.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            // Stored only after the screen has started, so a launch that throws leaves any earlier
            // pending flow as it was.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(HELPER_ERROR, "Billing service failed: " + e), null);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(HELPER_ERROR, "Purchase screen not started: " + e), null);
        }
    }

    /** Ends the purchase flow started for requestCode; false when the result is not this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Results that are not for the pending flow return false, so the activity can handle them
        // itself.
        if (listener == null || requestCode != mRequestCode) {
            return false;
        }
        // Cleared before any listener call, so a repeated result for the same code returns false
        // instead of causing a second callback.
        mPurchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "Purchase canceled"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as 0, which leaves the signature check to decide. A
        // missing data or signature extra then fails verify and gives HELPER_VERIFICATION_FAILED.
        int response = data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (response != RESPONSE_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
        } else if (!verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            listener.onIabPurchaseFinished(new IabResult(HELPER_VERIFICATION_FAILED, "Purchase signature not verified"), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchase successful"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(HELPER_ERROR, "Unreadable purchase data: " + e), null);
            }
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Captured at call time as in queryInventoryAsync; setup must have succeeded first.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // The purchase's token names what to consume. A successful consume ends
                    // ownership, so the item no longer appears in queryInventoryAsync's results.
                    int response = service.consumePurchase(API_VERSION, mPackageName, purchase.getToken());
                    result = new IabResult(response, response == RESPONSE_OK ? "Consumed" : "Not consumed");
                } catch (RemoteException e) {
                    result = new IabResult(HELPER_ERROR, "Billing service failed: " + e);
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Also drops a pending purchase listener, so a later handleActivityResult returns false.
     */
    public void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Whether signature is the base64 SHA1withRSA signature of data by the app's key. */
    private boolean verify(String data, String signature) {
        if (data == null || signature == null) {
            return false;
        }
        try {
            // The public key is parsed from its base64 X.509 form on every call, not cached.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mBase64PublicKey, Base64.DEFAULT))));
            // getBytes uses the default charset, which is UTF-8 on Android.
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
