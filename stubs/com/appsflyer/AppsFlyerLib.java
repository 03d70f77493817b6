/* Stand-in for the AppsFlyer SDK (attribution service, not on this machine). */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCurrencyCode(String code) {
    }

    public void startTracking(Application application, String devKey) {
    }

    public void sendDeepLinkData(Context context) {
    }
}
