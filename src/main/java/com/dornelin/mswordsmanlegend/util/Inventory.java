package com.dornelin.mswordsmanlegend.util;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
