package co.lorbemex.android;

/**
 * Events reported to the {@link UjetEventListener}; value is the payload's "event_name".
 */
public enum UjetEventType {
    EmailClicked("email_clicked"),
    EmailSubmitted("email_submitted"),
    SessionCreated("session_created"),
    SessionPaused("session_paused"),
    SessionResumed("session_resumed"),
    SessionEnded("session_ended"),
    SdkTerminated("sdk_terminated");

    public final String value;

    UjetEventType(String value) {
        this.value = value;
    }
}
