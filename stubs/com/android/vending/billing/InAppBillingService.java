/* Stand-in for the Play Store's in-app billing service (bound by "InAppBillingService.BIND"): billing supported, nothing owned, purchase screen canceled, unless a test's own call says otherwise. */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends IInAppBillingService.Stub {
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    private final Application app;
    /** Owned purchases by token: {purchase data, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    /** What the next purchase screen returns; null: the player cancels. */
    private String[] sale;

    private InAppBillingService(Application app) {
        this.app = app;
    }

    /** Offers a new service to the app as the Play Store would: found by the BIND action, bound to this binder. */
    public static InAppBillingService register() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BIND));
        InAppBillingService service = new InAppBillingService(app);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"), name, service);
        return service;
    }

    /** A test's call: the player owns this purchase (purchase data JSON and its signature). */
    public synchronized void hold(String data, String signature) throws JSONException {
        owned.put(new JSONObject(data).getString("purchaseToken"), new String[] {data, signature});
    }

    /** A test's call: the next purchase screen returns this purchase instead of being canceled. */
    public synchronized void sell(String data, String signature) {
        sale = new String[] {data, signature};
    }

    /** The purchase screen the activity last started closes and its result goes back to the activity. */
    public void finishPurchaseScreen(Activity activity) throws JSONException {
        ShadowActivity screen = Shadows.shadowOf(activity);
        int requestCode = screen.getLastIntentSenderRequest().requestCode;
        String[] bought;
        synchronized (this) {
            bought = sale;
            sale = null;
        }
        if (bought == null) {
            screen.callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        hold(bought[0], bought[1]);
        screen.callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", bought[0]).putExtra("INAPP_DATA_SIGNATURE", bought[1]));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>(), signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }
}
