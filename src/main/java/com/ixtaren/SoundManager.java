/*
 * Requests and abandons music-stream audio focus with one shared listener that ignores focus
 * changes. GameActivity.app must be set before either call, since both fetch the AudioManager from
 * it.
 */
package com.ixtaren;

import android.content.Context;
import android.media.AudioManager;

public class SoundManager {
    private static AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private static AudioManager audioManager() {
        return (AudioManager) GameActivity.app.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void OnPause() {
        audioManager().abandonAudioFocus(focusListener);
    }

    public static void OnResume() {
        audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
