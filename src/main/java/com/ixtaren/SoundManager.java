package com.ixtaren;

public class SoundManager {
    public static void OnPause() {
    }

    public static void OnResume() {
    }
}
