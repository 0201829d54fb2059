/*
 * Listener for playback events of EasyVideoPlayer: start, pause, preparation, buffering progress,
 * errors and completion, plus onRetry and onSubmit, which carry the player's source Uri.
 */
package co.lorbemex.android;

import android.net.Uri;

import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

/**
 * Callbacks for the {@link EasyVideoPlayer}.
 */
public interface EasyVideoCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);
}
