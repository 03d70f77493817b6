/*
 * Gives up audio focus when the screen turns off. It asks for focus again on unlock, but only
 * while GameActivity.isGameRunning is set.
 */
package com.ixtaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            SoundManager.OnPause();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && GameActivity.isGameRunning) {
            SoundManager.OnResume();
        }
    }
}
