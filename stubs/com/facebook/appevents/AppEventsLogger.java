/* Stand-in for the Facebook SDK (service not on this machine). */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context, String appId) {
    }

    public static void deactivateApp(Context context, String appId) {
    }
}
