package co.lorbemex.android;

/**
 * Controls for the in-progress call, i.e.: canceling the call, show or hide the call
 * screen, etc..
 */
public interface CallControls {
    /**
     * Cancels the current call.
     *
     * @param reason A brief string that describes the reason for canceling the call.
     */
    void cancelCall(String reason);

    /**
     * Reports that a voicemail was left, if the current call allows it.
     */
    void leaveVoicemail();

    /**
     * Shows the call screen of the Ujet call service.
     *
     * @return True if the call service is available; otherwise false.
     */
    boolean showCallScreen();

    /**
     * Hides the call screen of the Ujet call service.
     *
     * @return True if the call service is available; otherwise false.
     */
    boolean hideCallScreen();
}
