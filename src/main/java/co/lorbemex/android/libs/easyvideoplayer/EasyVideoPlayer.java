/*
 * Wraps one VideoView that fills the width and is centred, and turns its MediaPlayer events into
 * calls on an optional callback. setSource reports "preparing" and then loads the URI. The
 * prepared listener reports "prepared" and then calls start, so playback begins without the host
 * asking. start and pause each report themselves, and a tap on the view toggles between the two.
 * Every report is skipped while no callback is set.
 */
package co.lorbemex.android.libs.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import co.lorbemex.android.EasyVideoCallback;

/**
 * Plays one video (a file or URL) and reports its steps to the {@link EasyVideoCallback}:
 * preparing, prepared (then it starts), completion, error. Tapping it pauses or resumes.
 */
public class EasyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private EasyVideoCallback callback;
    /**
     * Kept only so that getSource can return the URI last passed to setSource.
     */
    private Uri source;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPrepared(EasyVideoPlayer.this);
                }
                // Playback starts automatically on every prepare, after the callback has been
                // told.
                start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion(EasyVideoPlayer.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    // what and extra are the MediaPlayer error codes. They are joined into the
                    // message as "what/extra".
                    callback.onError(EasyVideoPlayer.this, new Exception("Playback error " + what + "/" + extra));
                }
                // Returning true marks the error as handled. VideoView then neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });
        // The toggle depends on isPlaying. Before preparation finishes that is false, so a tap
        // calls start.
        setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public Uri getSource() {
        return source;
    }

    public void setSource(Uri source) {
        this.source = source;
        if (callback != null) {
            callback.onPreparing(this);
        }
        // The callback hears onPreparing before loading begins, so it learns of it before
        // preparation can finish and trigger onPrepared.
        videoView.setVideoURI(source);
    }

    public void start() {
        videoView.start();
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        videoView.pause();
        if (callback != null) {
            callback.onPaused(this);
        }
    }
}
