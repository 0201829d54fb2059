/*
 * Turns MediaRecorder error callbacks into an Exception whose message carries the what and extra
 * codes, and hands it to the owner's onRecorderError. Locale.US keeps the digits ASCII.
 */
package co.lorbemex.android;

import android.media.MediaRecorder;

import java.util.Locale;

public class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final RecorderOwner owner;

    public RecorderErrorListener(RecorderOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        String message = String.format(
                Locale.US,
                "Occurred an unexpected error on MediaRecorder what: %d, extra: %d",
                what,
                extra);
        owner.onRecorderError(new Exception(message));
    }
}
