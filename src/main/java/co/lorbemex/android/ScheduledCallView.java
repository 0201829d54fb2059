package co.lorbemex.android;

/**
 * Adds error dialogs, timer updates, feedback, call end and mute state to BaseCallView.
 */
public interface ScheduledCallView extends BaseCallView {

    void showErrorDialog();

    void showErrorDialog(String message);

    void updateTimer();

    void finish();

    void showFeedback();

    void showCallEnded();

    void setMuted(boolean isMuted);

}
