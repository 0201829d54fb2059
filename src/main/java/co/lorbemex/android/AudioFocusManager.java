/*
 * Turns Android audio focus changes into two callbacks on the FocusListener given at construction.
 * The constructor looks up the system AudioManager once. onAudioFocusChange sends full and
 * transient losses to onFocusLost and full and transient gains to onFocusGained; the ducking
 * variants are only logged. The mHasFocus flag changes only through the static setHasFocus helper,
 * never through the focus callback.
 */
package co.lorbemex.android;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Null when the device offers no audio service; the constructor only logs a warning and
     * continues, so this field can be null.
     */
    public final AudioManager mAudioManager;
    public boolean mHasFocus;
    public final FocusListener listener;
    public AudioFocusRequest focusRequest;

    public AudioFocusManager(Context context, FocusListener activitySession) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (mAudioManager == null) {
            Logger.warning("Audio is not available on this device");
        }

        listener = activitySession;
    }

    public interface FocusListener {
        void onFocusLost();
        void onFocusGained();
    }

    /**
     * Writes the flag on the given manager and returns the same value, so the call can be used
     * inside an expression.
     */
    public static boolean setHasFocus(AudioFocusManager manager, boolean hasFocus) {
        manager.mHasFocus = hasFocus;
        return hasFocus;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Logger.discard("Audio focus change: AUDIOFOCUS_LOSS");
            listener.onFocusLost();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Logger.discard("Audio focus change: AUDIOFOCUS_LOSS_TRANSIENT");
            listener.onFocusLost();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // A ducking loss or gain is only logged and the listener is not told; a value that
            // matches no branch is ignored.
            Logger.discard("Audio focus change: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Logger.discard("Audio focus change: AUDIOFOCUS_GAIN");
            listener.onFocusGained();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            Logger.discard("Audio focus change: AUDIOFOCUS_GAIN_TRANSIENT");
            listener.onFocusGained();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            Logger.discard("Audio focus change: AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
        }
    }
}
