/*
 * Shows a finished recording for review: onViewCreated points the player at outputUri and wires
 * the two buttons. Every outcome is routed to the host as either handleRetry or finishWithResult.
 * The fragment is both the buttons' click listener and the player's callback, so onClick and the
 * player's retry and submit callbacks reach the same two host methods.
 */
package co.lorbemex.android;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

/**
 * Plays the recorded video at outputUri, with retry and confirm buttons that hand the same uri
 * back to the host (CaptureActivityBase shows it after a recording).
 */
public class PlaybackFragment extends BaseMediaFragment implements EasyVideoCallback {

    /**
     * Null before onViewCreated and after onDestroyView.
     */
    public EasyVideoPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ujet_mcam_fragment_videoplayback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        player = view.findViewById(R.id.playbackView);
        player.setCallback(this);
        player.setSource(outputUri);
        retryButton.setText(host.getRetryLabelRes());
        confirmButton.setText(host.getConfirmLabelRes());
        retryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment is paused, so it does not keep playing in the
        // background.
        if (player != null) player.pause();
    }

    @Override
    public void onDestroyView() {
        player = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // These buttons always hand back outputUri, while onRetry and onSubmit pass the player's
        // own source.
        if (v.getId() == R.id.retry) {
            host.handleRetry(outputUri);
        } else if (v.getId() == R.id.confirm) {
            host.finishWithResult(outputUri);
        }
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // A playback error is handled as a retry of the same recording.
        host.handleRetry(outputUri);
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        host.handleRetry(source);
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        host.finishWithResult(source);
    }
}
