/*
 * Plays one audio file at a time through a single reused MediaPlayer on the voice-call stream and
 * reports the outcome through a TaskCallback.
 */
package co.lorbemex.android;

import android.media.AudioManager;
import android.media.MediaPlayer;

import co.lorbemex.android.common.TaskCallback;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {

    public MediaPlayer mediaPlayer;

    public void play(String path, boolean isLooping, final TaskCallback<Object> callback) {
        File file = new File(path);

        // A missing path or a directory fails at once without touching the player.
        if (!file.isFile()) {
            Logger.warning("File not exists %s", path);
            callback.onTaskFailure();
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        } else {
            // stop and reset return the reused player to its idle state so setDataSource can be
            // called again for the new file.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setLooping(isLooping);

            mediaPlayer.start();

            // The listener is set after start; while looping is on the player repeats and this
            // success callback is not reached.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    callback.onTaskSuccess(null);
                }
            });
        } catch (IOException exc) {
            callback.onTaskFailure();
            Logger.error(exc, "Failed to play the audio %s", path);
        }
    }
}
