/*
 * Built from the billing service's purchase JSON. productId and purchaseToken are required, so the
 * constructor throws JSONException without them. developerPayload is optional and becomes an empty
 * string when absent. consumeAsync sends the token back to the service.
 */
package com.dornelin.mswordsmanlegend.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    /** From the purchase data JSON the billing service sends. */
    Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase " + mSku + " (token " + mToken + ", payload " + mDeveloperPayload + ")";
    }
}
