package co.lorbemex.android;

/**
 * View callbacks for a recording: start, stop and a progress maximum.
 */
public interface RecordingView2 extends BaseView {
    void onStart();
    void onStop();
    void setProgress(int maxProgress);
}
