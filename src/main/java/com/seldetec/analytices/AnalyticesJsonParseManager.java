package com.seldetec.analytices;

import android.content.Context;

import java.util.ArrayList;

public class AnalyticesJsonParseManager {
    public static ArrayList<String> getAllDataCache(Context context) {
        return new ArrayList<String>();
    }

    public static void clearAllCache(Context context) {
    }
}
