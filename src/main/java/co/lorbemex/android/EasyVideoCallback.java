package co.lorbemex.android;

import android.net.Uri;

import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

/**
 * Callbacks for the {@link EasyVideoPlayer}.
 */
public interface EasyVideoCallback {
    void onPrepared(EasyVideoPlayer player);
    void onSourceChanged(EasyVideoPlayer player, Uri source);
    void onError(EasyVideoPlayer player, Exception e);
    void onProgress(int progress);
    void onSourceSet(EasyVideoPlayer player, Uri source);
    void onStart2(EasyVideoPlayer player);
    void onPause2(EasyVideoPlayer player);
    void onComplete(EasyVideoPlayer player);
    void onStop2(EasyVideoPlayer player);
}
