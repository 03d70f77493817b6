package com.ixtaren;

public class ThreadUtil {
    public static void runOnMainThread(Runnable r) {
    }
}
