package co.lorbemex.android;

import android.app.Activity;

/**
 * The screen that records with a MediaRecorder, as its info and error listeners
 * (RecordingInfoListener, RecorderErrorListener) report to it.
 */
public interface RecorderOwner {
    Activity getActivity();

    void setRecording(boolean recording);

    void onRecorderError(Exception error);
}
