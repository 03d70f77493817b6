/* Stand-in for the AppsFlyer SDK (attribution service, not on this machine): keeps what it was told. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String currencyCode;
    public Application application;
    public String devKey;
    public Context deepLinkContext;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public void startTracking(Application application, String devKey) {
        this.application = application;
        this.devKey = devKey;
    }

    public void sendDeepLinkData(Context context) {
        deepLinkContext = context;
    }
}
