/*
 * Lists what a capture fragment asks of its host: encoding and size settings, icon and label
 * values, camera and flash state, recording times, playback state, and the calls that hand back or
 * retry an output Uri. BaseMediaFragment gets its implementation by casting the attached activity
 * in onAttach.
 */
package co.lorbemex.android;

import android.net.Uri;

import java.util.List;

/**
 * Implemented by the activity that hosts the media capture fragments.
 */
public interface CaptureConfig {

    void setPlaybackActive(boolean active);
    int getQualityProfile();
    int getVideoFrameRate(int defaultRate);
    int getVideoBitRate(int defaultRate);
    int getAudioBitRate(int defaultRate);
    boolean isAutoSubmit();
    long getMaxFileSize();
    boolean shouldContinueTimer();
    boolean isCountdownImmediate();
    int getPreferredHeight();
    float getPreferredAspect();
    boolean isStillShot();
    boolean isAudioDisabled();
    long getAutoRecordDuration();
    void setupViews();
    int getRecordIconRes();
    int getStopIconRes();
    int getPlayIconRes();
    int getPauseIconRes();
    int getStillShotIconRes();
    int getFlashOnIconRes();
    int getFlashOffIconRes();
    int getFlashAutoIconRes();
    int getFrontCameraIconRes();
    int getRearCameraIconRes();
    int getRetryLabelRes();
    int getConfirmLabelRes();
    long getLengthLimit();
    boolean hasLengthLimit();
    void setRecordingStart(long start);
    long getRecordingStart();
    long getRecordingEnd();
    boolean canChangeCamera();
    boolean canToggleFlash();
    int getCameraPosition();
    /**
     * Camera ids are typed as Object, so these getters and setters impose no id type of their own.
     */
    Object getActiveCameraId();
    Object getFrontCameraId();
    Object getBackCameraId();
    void setFrontCameraId(Object id);
    void setBackCameraId(Object id);
    int getFlashMode();
    void setFlashModes(List<Integer> modes);
    void setCameraPosition(int position);
    void syncCameraState();
    void cycleFlashMode();
    boolean isPlaybackActive();
    /**
     * Each result method takes the Uri of the captured output.
     */
    void onCaptured(Uri output);
    void handleResult(Uri output, boolean force);
    void handleRetry(Uri output);
    void finishWithResult(Uri output);

}
