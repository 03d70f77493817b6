/* Stand-in for the Facebook SDK's FacebookSdk (service not on this machine): keeps the context it was set up with. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static Context context;

    public static void sdkInitialize(Context context) {
        FacebookSdk.context = context;
    }
}
