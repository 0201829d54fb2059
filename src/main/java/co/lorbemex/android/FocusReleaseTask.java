/*
 * Works on the shared state of one AudioFocusManager: its AudioManager, its stored focus request
 * and its focus flag. run clears that flag only after focus is abandoned and the audio mode is
 * reset.
 */
package co.lorbemex.android;

import android.media.AudioManager;
import android.os.Build;

/**
 * Gives the call's audio focus back and returns the audio mode to normal.
 */
public class FocusReleaseTask implements Runnable {
    public final AudioFocusManager focusManager;

    public FocusReleaseTask(AudioFocusManager focusManager) {
        this.focusManager = focusManager;
    }

    @Override
    public void run() {
        AudioManager audioManager = focusManager.mAudioManager;
        // API 26 and later with a stored request abandons that request. Otherwise the manager
        // itself is abandoned as the focus listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusManager.focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusManager.focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusManager);
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        AudioFocusManager.setHasFocus(focusManager, false);
    }
}
