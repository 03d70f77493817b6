package com.seldetec.analytices;

import android.content.Context;

public class AnalyticesRequestUtils {
    public static boolean postData(Context context, String event, int gameId, String sdkVersion) {
        return false;
    }
}
