/*
 * Base activity for camera capture screens. It reads capture settings from the launching intent,
 * keeps camera, flash and recording-timer state, and swaps the container between the capture,
 * preview and playback fragments. onCreate checks the camera hardware and permissions, then shows
 * the fragment a subclass builds in createCaptureFragment, either at once or after the permission
 * result. A still image goes through onCaptured to ImagePreviewFragment, handleResult shows
 * PlaybackFragment or finishes, and handleRetry discards the file and restarts capture. State
 * fields survive recreation through onSaveInstanceState and the restore branch of onCreate, which
 * must stay in step key for key.
 */
package co.lorbemex.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.List;

/**
 * The lifecycle, permission, activity-result and back-press handlers here are final, so subclasses
 * shape behaviour through createCaptureFragment and the non-final config getters.
 */
public abstract class CaptureActivityBase extends BaseActivity implements CaptureConfig {

    /**
     * The ids are typed Object because they are saved as either String or Integer, depending on
     * whether either id is a String.
     */
    public Object frontCameraId, backCameraId;

    /**
     * Starts at 0. In getActiveCameraId, 1 selects the front id and any other value selects the
     * back id; a restore with no saved value gives -1.
     */
    public int cameraPosition = 0;
    /**
     * Current flash mode, stepped by cycleFlashMode through flashModes, and saved and restored
     * with the instance state.
     */
    public int flashMode = 0;

    /**
     * Null means flash can't be toggled: canToggleFlash returns false and cycleFlashMode does
     * nothing.
     */
    public List<Integer> flashModes;

    /**
     * True while a permission request is pending; saved so a recreated activity keeps it, and
     * cleared when the result arrives.
     */
    public boolean requestingPermission;

    /**
     * Timer bounds in the same unit as lengthLimit, where -1 means unset; recordingEnd is only
     * derived in setRecordingStart or read back on restore.
     */
    public long recordingStart = -1;
    public long recordingEnd = -1;
    /**
     * -1 means no limit. It comes from the length_limit extra on a fresh start, otherwise from
     * saved state.
     */
    public long lengthLimit = -1;

    public boolean playbackActive = false;

    @Override
    public void setPlaybackActive(boolean active) {
        playbackActive = active;
    }

    /**
     * This and the config getters below each read one extra from the launching intent and return
     * the default when it is absent; the quality profile defaults to 1.
     */
    @Override
    public int getQualityProfile() {
        return getIntent().getIntExtra("quality_profile", 1);
    }

    @Override
    public int getVideoFrameRate(int defaultRate) {
        return getIntent().getIntExtra("video_frame_rate", defaultRate);
    }

    @Override
    public int getVideoBitRate(int defaultRate) {
        return getIntent().getIntExtra("video_bit_rate", defaultRate);
    }

    @Override
    public int getAudioBitRate(int defaultRate) {
        return getIntent().getIntExtra("audio_encoding_bit_rate", defaultRate);
    }

    @Override
    public final boolean isAutoSubmit() {
        return getIntent().getBooleanExtra("auto_submit", false);
    }

    /**
     * -1 when the extra is absent.
     */
    @Override
    public long getMaxFileSize() {
        return getIntent().getLongExtra("max_allowed_file_size", -1);
    }

    @Override
    public boolean shouldContinueTimer() {
        return getIntent().getBooleanExtra("continue_timer_in_playback", false);
    }

    @Override
    public boolean isCountdownImmediate() {
        return getIntent().getBooleanExtra("countdown_immediately", false);
    }

    /**
     * Defaults to true, unlike every other boolean extra read here, which defaults to false.
     */
    public final boolean allowRetry() {
        return getIntent().getBooleanExtra("allow_retry", true);
    }

    @Override
    public int getPreferredHeight() {
        return getIntent().getIntExtra("video_preferred_height", 720);
    }

    @Override
    public float getPreferredAspect() {
        // 4 / 3f is float division (1.3333334); the int division 4 / 3 would give 1.
        return getIntent().getFloatExtra("video_preferred_aspect", (4 / 3f));
    }

    @Override
    public boolean isStillShot() {
        return getIntent().getBooleanExtra("still_shot", false);
    }

    @Override
    public boolean isAudioDisabled() {
        return getIntent().getBooleanExtra("audio_disabled", false);
    }

    @Override
    public long getAutoRecordDuration() {
        // -1 when the extra is absent.
        return getIntent().getLongExtra("auto_record", -1);
    }

    @Override
    public void setupViews() {
        // Acts only when UjetUtils reports the configuration missing: it logs a warning and leaves
        // showing the error and closing to UjetUtils.
        if (UjetUtils.isConfigMissing(getApplicationContext())) {
            Logger.warning("Web view is disabled");
            UjetUtils.showWebViewErrorAndClose(getApplicationContext());
        }
    }

    /**
     * The icon and label getters let the caller replace each drawable or string resource id
     * through an extra, falling back to the bundled resource.
     */
    @Override
    public int getRecordIconRes() {
        return getIntent().getIntExtra("icon_record",
                R.drawable.ujet_mcam_action_capture);
    }

    @Override
    public int getStopIconRes() {
        return getIntent().getIntExtra("icon_stop",
                R.drawable.ujet_mcam_action_stop);
    }

    @Override
    public int getPlayIconRes() {
        return getIntent().getIntExtra("icon_play",
                R.drawable.ujet_evp_action_play);
    }

    @Override
    public int getPauseIconRes() {
        return getIntent().getIntExtra("icon_pause",
                R.drawable.ujet_evp_action_pause);
    }

    @Override
    public int getStillShotIconRes() {
        return getIntent().getIntExtra("icon_still_shot",
                R.drawable.ujet_mcam_action_stillshot);
    }

    @Override
    public int getFlashOnIconRes() {
        return getIntent().getIntExtra("icon_flash_on",
                R.drawable.ujet_mcam_action_flash);
    }

    @Override
    public int getFlashOffIconRes() {
        return getIntent().getIntExtra("icon_flash_off",
                R.drawable.ujet_mcam_action_flash_off);
    }

    @Override
    public int getFlashAutoIconRes() {
        return getIntent().getIntExtra("icon_flash_auto",
                R.drawable.ujet_mcam_action_flash_auto);
    }

    @Override
    public int getFrontCameraIconRes() {
        return getIntent().getIntExtra("icon_front_camera",
                R.drawable.ujet_mcam_camera_front);
    }

    @Override
    public int getRearCameraIconRes() {
        return getIntent().getIntExtra("icon_rear_camera",
                R.drawable.ujet_mcam_camera_rear);
    }

    @Override
    public int getRetryLabelRes() {
        return getIntent().getIntExtra("label_retry",
                R.string.ujet_screenshot_preview_retake);
    }

    @Override
    public int getConfirmLabelRes() {
        return getIntent().getIntExtra("label_confirm",
                R.string.ujet_common_ok);
    }

    @Override
    public long getLengthLimit() {
        return lengthLimit;
    }

    @Override
    public boolean hasLengthLimit() {
        // A limit of 0 also counts as a limit; only -1 or less means none.
        return lengthLimit > -1;
    }

    @Override
    public void setRecordingStart(long start) {
        // Recomputes recordingEnd on every call, so lengthLimit must be set first. With a limit of
        // 30000, a start of 1000 gives an end of 31000; a negative start or no limit gives -1.
        recordingStart = start;
        if (recordingStart > -1 && hasLengthLimit()) {
            recordingEnd = recordingStart + lengthLimit;
        } else {
            recordingEnd = -1;
        }
    }

    @Override
    public long getRecordingStart() {
        return recordingStart;
    }

    @Override
    public long getRecordingEnd() {
        return recordingEnd;
    }

    @Override
    public boolean canChangeCamera() {
        return getIntent().getBooleanExtra("allow_change_camera", false);
    }

    @Override
    public boolean canToggleFlash() {
        // Flash toggling is offered only for still shots and only after setFlashModes has supplied
        // a non-null list.
        return isStillShot() && flashModes != null;
    }

    @Override
    public int getCameraPosition() {
        return cameraPosition;
    }

    @Override
    public Object getActiveCameraId() {
        // Position 1 returns frontCameraId; 0, 2 or -1 all return backCameraId.
        if (cameraPosition == 1) {
            return frontCameraId;
        } else {
            return backCameraId;
        }
    }

    @Override
    public Object getFrontCameraId() {
        return frontCameraId;
    }

    @Override
    public Object getBackCameraId() {
        return backCameraId;
    }

    @Override
    public void setFrontCameraId(Object id) {
        frontCameraId = id;
    }

    @Override
    public void setBackCameraId(Object id) {
        backCameraId = id;
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public void setFlashModes(List<Integer> modes) {
        flashModes = modes;
    }

    @Override
    public void setCameraPosition(int position) {
        cameraPosition = position;
    }

    @Override
    public void syncCameraState() {
        // Moves to the other camera only if its id is known. Position 1 with a back id becomes 2;
        // any other position with a front id becomes 1, so 0 and 2 both go to front. Otherwise the
        // position is unchanged.
        if (cameraPosition == 1) { // Front camera
            if (backCameraId != null) cameraPosition = 2;
        } else {
            if (frontCameraId != null) cameraPosition = 1;
        }
    }

    @Override
    public void cycleFlashMode() {
        if (flashModes == null) return;
        // Steps to the next entry and wraps around: with modes [0, 1, 2] and mode 2, index 2 + 1 =
        // 3 and 3 % 3 = 0, so mode 0 is chosen. A mode not in the list gives indexOf -1, so the
        // first entry is chosen.
        flashMode = flashModes.get((flashModes.indexOf(flashMode) + 1) % flashModes.size());
    }

    @Override
    public boolean isPlaybackActive() {
        return playbackActive;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so vector resources are enabled before any layout in this
        // activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);

        UjetUtils.showOverLockScreen(this);

        // FEATURE_CAMERA stands for a back-facing camera; the activity gives up only when neither
        // a back nor a front camera exists.
        boolean hasBack = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

        if (!hasBack && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Toast.makeText(this, R.string.ujet_mcam_video_capture_unsupported, Toast.LENGTH_LONG).show();
            finish();
            // Returns before setContentView, so no layout, window styling, permission request or
            // window flags are applied.
            return;
        }

        setContentView(R.layout.ujet_mcam_activity_videocapture);

        int primaryColor = getIntent().getIntExtra("primary_color", 0);
        boolean isDarkPrimary = SdkUtils.isDarkColor(primaryColor);

        final Window window = getWindow();
        window.setStatusBarColor(SdkUtils.darkenColor(primaryColor));
        // A dark primary colour also fills the navigation bar; otherwise the navigation bar is
        // black.
        window.setNavigationBarColor(isDarkPrimary ? primaryColor : Color.BLACK);

        // Use dark status bar icons on API 23+
        if (Build.VERSION.SDK_INT >= 23) {
            final View view = window.getDecorView();
            int oldFlags = view.getSystemUiVisibility();
            // ORs the light-status-bar flag into the current flags so the flags already set are
            // kept.
            view.setSystemUiVisibility(oldFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Only a fresh start checks permissions and shows the capture fragment; on recreation the
        // fragment manager brings back the existing fragment and only the fields are read back.
        if (savedInstanceState == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean cameraGranted = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                boolean audioGranted = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

                // Audio is needed only when recording video with audio enabled.
                final boolean audioRequired = !isStillShot() && !isAudioDisabled();

                final String[] permissions;
                // Requests only what is missing. No camera and no audio asks for both; no camera
                // alone asks for CAMERA; no audio alone asks for RECORD_AUDIO; if nothing is
                // missing the array is null and the fragment is shown at once.
                if (cameraGranted) {
                    if (audioRequired && !audioGranted)
                        permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    else
                        permissions = null;
                } else {
                    if (audioRequired && !audioGranted)
                        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                    else
                        permissions = new String[]{Manifest.permission.CAMERA};
                }
                if (permissions != null) {
                    // The answer arrives in onRequestPermissionsResult, which then shows the
                    // fragment or finishes.
                    ActivityCompat.requestPermissions(
                            this, permissions, 69);
                    requestingPermission = true;
                } else {
                    showCaptureFragment();
                }
            } else {
                showCaptureFragment();
            }
            lengthLimit = getIntent().getLongExtra("length_limit", -1);
        } else {
            // Keys and defaults here mirror onSaveInstanceState, so a renamed key must change in
            // both places.
            cameraPosition = savedInstanceState.getInt("camera_position", -1);
            requestingPermission = savedInstanceState.getBoolean("requesting_permission", false);
            recordingStart = savedInstanceState.getLong("recording_start", -1);
            recordingEnd = savedInstanceState.getLong("recording_end", -1);
            lengthLimit = savedInstanceState.getLong("length_limit", -1);
            // The string keys exist only when at least one saved id was a String; otherwise both
            // ids are read back as Integers.
            if (savedInstanceState.containsKey("front_camera_id_str")) {
                frontCameraId = savedInstanceState.getString("front_camera_id_str");
                backCameraId = savedInstanceState.getString("back_camera_id_str");
            } else {
                frontCameraId = savedInstanceState.getInt("front_camera_id_int");
                backCameraId = savedInstanceState.getInt("back_camera_id_int");
            }
            flashMode = savedInstanceState.getInt("flash_mode");
        }

        // Applied on both the fresh and the restored paths.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides. It is CAMERA when the camera was requested and
        // RECORD_AUDIO when only audio was. An empty array, given when the request is interrupted,
        // counts as denied.
        requestingPermission = false;
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, R.string.ujet_mic_permission_title, Toast.LENGTH_LONG).show();
            finish();
        } else {
            showCaptureFragment();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("camera_position", cameraPosition);
        outState.putBoolean("requesting_permission", requestingPermission);
        outState.putLong("recording_start", recordingStart);
        outState.putLong("recording_end", recordingEnd);
        outState.putLong("length_limit", lengthLimit);
        // A String in either id selects the string keys. Null ids are skipped in the
        // Integer branch, so no unboxing runs on them.
        if (frontCameraId instanceof String || backCameraId instanceof String) {
            outState.putString("front_camera_id_str", (String) frontCameraId);
            outState.putString("back_camera_id_str", (String) backCameraId);
        } else {
            if (frontCameraId != null) {
                outState.putInt("front_camera_id_int", (Integer) frontCameraId);
            }
            if (backCameraId != null) {
                outState.putInt("back_camera_id_int", (Integer) backCameraId);
            }
        }
        outState.putInt("flash_mode", flashMode);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public abstract Fragment createCaptureFragment();

    /**
     * Passes all launching-intent extras to the subclass's fragment as its arguments and replaces
     * whatever is in the container.
     */
    public final void showCaptureFragment() {
        Fragment fragment = createCaptureFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows capture again only for the same request code the permission request uses.
        if (requestCode == 69) {
            showCaptureFragment();
        }
    }

    @Override
    public void onCaptured(Uri output) {
        // Auto-submit skips the preview and returns the captured file straight away.
        if (isAutoSubmit()) {
            finishWithResult(output);
            return;
        }

        final boolean allowRetry = allowRetry();

        int primaryColor = getIntent().getIntExtra("primary_color", 0);

        final ImagePreviewFragment fragment = new ImagePreviewFragment();
        // Retained so the same fragment instance survives configuration changes.
        fragment.setRetainInstance(true);
        Bundle args = new Bundle();
        args.putParcelable("output_uri", output);
        args.putBoolean("allow_retry", allowRetry);
        args.putInt("primary_color", primaryColor);
        fragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public final void handleResult(Uri output, boolean force) {
        // A null output cancels with a CaptureError. With auto-submit on, a real output finishes
        // when forced, when retry is off, or when there is no length limit. Example: auto-submit
        // on, retry allowed, limit 30000 and force false all fall through to playback.
        if ((isAutoSubmit() && (force || !allowRetry() || !hasLengthLimit())) || output == null) {
            if (output == null) {
                setResult(RESULT_CANCELED, new Intent().putExtra("mcam_error", new CaptureError()));
                finish();
            } else {
                finishWithResult(output);
            }
            return;
        }

        // Clears the timer unless there is a length limit and continue_timer_in_playback is set;
        // shouldContinueTimer reads the same extra.
        if (!hasLengthLimit() || !getIntent().getBooleanExtra("continue_timer_in_playback", false))
            setRecordingStart(-1);
        final boolean allowRetry = allowRetry();

        int primaryColor = getIntent().getIntExtra("primary_color", 0);

        final PlaybackFragment fragment = new PlaybackFragment();
        fragment.setRetainInstance(true);
        Bundle args = new Bundle();
        args.putParcelable("output_uri", output);
        args.putBoolean("allow_retry", allowRetry);
        args.putInt("primary_color", primaryColor);
        fragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public final void handleRetry(Uri output) {
        // Deletes the file at the URI's path and ignores whether the delete succeeded.
        if (output != null) {
            //noinspection ResultOfMethodCallIgnored
            new File(output.getPath()).delete();
        }
        // The timer resets when auto-submit is off, or when restart_timer_on_retry is set.
        if (!isAutoSubmit() || getIntent().getBooleanExtra("restart_timer_on_retry", false))
            setRecordingStart(-1);
        if (getIntent().getBooleanExtra("retry_exits", false)) {
            // mcam_status 2 marks an exit through retry, while finishWithResult sends 1 for a
            // delivered capture.
            setResult(RESULT_OK, new Intent().putExtra("mcam_status", 2));
            finish();
        } else {
            // Same steps as showCaptureFragment.
            Fragment fragment = createCaptureFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public final void finishWithResult(Uri output) {
        // A null output finishes without setting a result. Otherwise the status, URI and MIME type
        // are put on the launching intent itself, which is returned.
        if (output != null) {
            setResult(RESULT_OK,
                    getIntent()
                            .putExtra("mcam_status", 1)
                            .setDataAndType(output,
                                    isStillShot() ? "image/jpeg" : "video/mp4"));
        }
        finish();
    }

    @Override
    public final void onBackPressed() {
        final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        // When there is no fragment, when it is a VideoCaptureFragment (after resetCapture), or
        // when retry is off, control reaches finish below.
        if (frag != null) {
            // PlaybackFragment is tested before the broader BaseMediaFragment case; both branches
            // retry with the fragment's URI through UriProvider and then return.
            if (frag instanceof PlaybackFragment && allowRetry()) {
                handleRetry(((UriProvider) frag).getUri());
                return;
            } else if (frag instanceof VideoCaptureFragment) {
                ((VideoCaptureFragment) frag).resetCapture();
            } else if (frag instanceof BaseMediaFragment && allowRetry()) {
                handleRetry(((UriProvider) frag).getUri());
                return;
            }
        }
        finish();
    }
}
