package co.lorbemex.android;

/**
 * Presenter of the scheduled call dialog: start, stop, and setProgress with the id of a call.
 */
public interface ScheduledCallDialogPresenter extends BaseView {
    void onStart();
    void onStop();
    void setProgress(int callId);
}
