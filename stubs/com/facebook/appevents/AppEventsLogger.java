/* Stand-in for the Facebook SDK's AppEventsLogger (service not on this machine): keeps which app is active. */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static String activeAppId;

    public static void activateApp(Context context, String appId) {
        activeAppId = appId;
    }

    public static void deactivateApp(Context context, String appId) {
        activeAppId = null;
    }
}
