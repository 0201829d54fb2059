package co.lorbemex.android;

import android.net.Uri;

import java.util.List;

/**
 * Implemented by the activity that hosts the media capture fragments.
 */
public interface CaptureConfig {

    /**
     * BaseMediaFragment casts its hosting activity to this interface in onAttach, so an activity
     * hosting those fragments must implement it or attaching throws ClassCastException.
     */
    Object getSurface();
    void setSurface(Object o);

    Object getSession();

    int getCameraId();
    void setDisplayRotation(int rotation);
    int getDisplayRotation();
    int getOrientation();
    Object getFileHandle();

    long getMaxFileSize();

    boolean isCapturing();
    void setOutputUri(Uri contentUri);
    void setPreview(Object capturePreview);
    void setDuration(long lastPosition);
    boolean isRecording();
    boolean isCompressed();
    void saveOutput(Uri contentUri, boolean thumbnail);
    void stopRecording();
    int getPreviewWidth();
    int getPreviewHeight();
    void setAvailableSizes(List<Integer> sizes);
    int getAdjusted(int i);
    int getMinSize();
    boolean isAudioEnabled();
	boolean isVideoEnabled();
    int getTimeLimit();
    long getStartTimeMillis();
    long getRemainingMillis();
    long getStartMillis();

    int getQuality();
    int getMaxSize();
    void resetCaptureState();
    boolean isSaving();

    int getIconRes(int iconRes);
    int getBitrate();
    int getSensorOrientation();
    int getZoomLevel();
    float getZoomRatio();
	int getAudioSource();
    int getOutputFormat();

    boolean isTorchOn();
	long getElapsedMillis();
	void onMediaSaved(Uri uri);
    void onThumbnailReady(Uri contentUri);
	void setFlashEnabled(boolean enabled);
    int getFlashMode();

    int getOrientationDegrees();
    boolean isMuted();
    boolean isFrontCamera();

    int getRotatedValue(int from);

}
