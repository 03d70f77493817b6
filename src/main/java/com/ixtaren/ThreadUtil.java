/*
 * Queues a runnable on the main looper, even when called from the main thread.
 */
package com.ixtaren;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
