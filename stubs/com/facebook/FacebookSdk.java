/* Stand-in for the Facebook SDK (service not on this machine). */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
