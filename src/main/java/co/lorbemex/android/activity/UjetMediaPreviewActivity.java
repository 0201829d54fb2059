/*
 * Shows one media item full screen from intent extras: a non-empty photo extra is loaded into the
 * image view and hides the player, otherwise a non-empty video extra is played as a local file and
 * hides the image. If neither is set, nothing is loaded. The activity is registered as the
 * player's callback, and it reacts only to errors, which show a toast and close the screen.
 */
package co.lorbemex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.EasyVideoCallback;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.ImageRequestImpl;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

import java.io.File;

public class UjetMediaPreviewActivity extends BaseActivity implements EasyVideoCallback {

    public EasyVideoPlayer videoPlayer;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate and setContentView, so the inflated layout can use
        // vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_media_preview);

        imageView = findViewById(R.id.imageView);
        videoPlayer = findViewById(R.id.playbackView);
        videoPlayer.setCallback(this);

        final Intent intent = getIntent();
        if (intent != null) {
            String photoUrl = intent.getStringExtra("photo");
            String videoUrl = intent.getStringExtra("video");
            // TextUtils.isEmpty treats null and "" alike, and the photo takes precedence when both
            // extras are present.
            if (!TextUtils.isEmpty(photoUrl)) {
                ImageLoader.INSTANCE.with(this).load(photoUrl).into(imageView);
                videoPlayer.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(videoUrl)) {
                imageView.setVisibility(View.GONE);
                // The video extra is used as a file path, not a URL, because it goes through
                // Uri.fromFile.
                Uri uri = Uri.fromFile(new File(videoUrl));
                videoPlayer.setSource(uri);
            }
        }
    }

    @Override
    public void setupViews() {
        // When the config is missing, the activity logs a warning and shows the error through the
        // application context.
        if(UjetUtils.isConfigMissing(getApplicationContext())) {
            Logger.warning("Web view is disabled");
            UjetUtils.showWebViewErrorAndClose(getApplicationContext());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer = null;
        imageView = null;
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
        // Any playback error closes the preview after a long toast.
        Toast.makeText(this, R.string.ujet_common_error, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }
}
