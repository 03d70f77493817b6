/*
 * Verified purchases from queryInventoryAsync, keyed by SKU. getPurchase gives null for a SKU that
 * is not owned.
 */
package com.dornelin.mswordsmanlegend.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.mSku, purchase);
    }
}
