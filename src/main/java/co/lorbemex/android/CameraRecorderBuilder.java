package co.lorbemex.android;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Stand-in for the SDK's in-app camera recorder (its capture screen is not in this tree): keeps
 * the recorder settings the request dialogs set and, on start, hands the capture to the device's
 * camera app (a video capture unless a photo was asked for), bounded by the size limit and the
 * quality. The result comes back to the calling fragment's onActivityResult with the request code.
 */
public class CameraRecorderBuilder {
    public final Fragment fragment;
    public File saveDir;
    public boolean recordVideo = true;
    public boolean recordAudio = true;
    public boolean showPreview;
    public boolean muteAudio;
    public boolean saveToGallery;
    public boolean useFrontCamera;
    public boolean focusEnabled;
    public boolean zoomEnabled;
    public boolean autoStart;
    public boolean aspectRatioFree;
    public int frameRate;
    public int quality;
    public int frameHeight;
    public int videoHeight;
    public float aspectRatio;
    public long maxFileSize;
    public long videoBitRate;

    public CameraRecorderBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public CameraRecorderBuilder setSaveDirectory(File dir) {
        saveDir = dir;
        recordVideo = false;
        return this;
    }

    public CameraRecorderBuilder setOutputFile(File dir) {
        saveDir = dir;
        return this;
    }

    public CameraRecorderBuilder maxSizeBytes(long size) {
        maxFileSize = size;
        return this;
    }

    public CameraRecorderBuilder quality(int quality) {
        this.quality = quality;
        return this;
    }

    public CameraRecorderBuilder frameHeight(int height) {
        frameHeight = height;
        return this;
    }

    public CameraRecorderBuilder frameRate(int rate) {
        frameRate = rate;
        return this;
    }

    public CameraRecorderBuilder aspectRatio(float ratio) {
        aspectRatio = ratio;
        return this;
    }

    public CameraRecorderBuilder capturePhoto() {
        recordVideo = false;
        return this;
    }

    public CameraRecorderBuilder enableVideo(boolean enabled) {
        recordVideo = enabled;
        return this;
    }

    public CameraRecorderBuilder enablePhoto(boolean enabled) {
        recordVideo = !enabled;
        return this;
    }

    public CameraRecorderBuilder enableAudio(boolean enabled) {
        recordAudio = enabled;
        return this;
    }

    public CameraRecorderBuilder useFlash(boolean enabled) {
        return this;
    }

    public CameraRecorderBuilder showTimer(boolean enabled) {
        return this;
    }

    public CameraRecorderBuilder lockOrientation(boolean enabled) {
        return this;
    }

    public CameraRecorderBuilder showGrid(boolean enabled) {
        return this;
    }

    public CameraRecorderBuilder fullScreen(boolean enabled) {
        return this;
    }

    public CameraRecorderBuilder showActionList(boolean enabled) {
        showPreview = enabled;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(recordVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (maxFileSize > 0) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFileSize);
        }
        // The camera app knows two qualities: 1 (high) and 0 (low).
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality > 0 ? 1 : 0);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void startForResult(int requestCode) {
        start(requestCode);
    }
}
