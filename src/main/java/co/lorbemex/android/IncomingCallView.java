package co.lorbemex.android;

/**
 * The incoming (scheduled) call screen that {@link IncomingCallPresenter} drives: the agent's name,
 * ringing, accepting (which starts the call) and closing.
 */
public interface IncomingCallView {
    boolean isAlive();

    /** Same as {@link #isAlive()}, for callbacks that ask the usual view question. */
    default boolean isEnabled() {
        return isAlive();
    }

    void setButtonsEnabled(boolean enabled);

    void syncRingerMode();

    void hideAgentName();

    void setAgentName(String name);

    void endCall(int callId);

    void setRecordingMessageStatus(boolean heard);

    void openSchedulePicker();

    void dismiss();

    void showConnectFailError();

    void setupViews();
}
