package co.lorbemex.android;

/**
 * Codes are grouped by range: 10001 and 11001 general, 2xxxx end user, 4xxxx provider, and 0 for
 * no reason set.
 */
public enum CallEndReason {

    /**
     * No reason set
     */
    Nothing("nothing", 0),

    /**
     * Reason is unknown
     */
    Unknown("unknown", 10001),

    // =============================================================================================
    // End user related reasons
    // =============================================================================================

    /**
     * Call expired
     */
    Expired("expired", 11001),

    /**
     * End user canceled the call
     */
    EndUserCanceled("canceled", 20001),

    /**
     * End user rejected the call
     */
    EndUserRejected("rejected", 20002),

    /**
     * End user abandoned the call
     */
    EndUserAbandoned("abandoned", 20003),

    /**
     * End user abandoned the call in IVR menu
     */
    EndUserInMenuAbandoned("in_menu_abandoned", 20004),

    /**
     * End user is busy
     */
    EndUserBusy("busy", 21001),

    /**
     * Wrong number
     */
    EndUserWrongNumber("wrong_number", 21002),

    /**
     * End user didn't answer to the call
     */
    EndUserNoAnswer("no_answer", 21003),

    /**
     * Notification delivery failed
     */
    EndUserNotificationFailed("noti_failed", 22001),

    // =============================================================================================
    // Provider(Twilio/Tokbox) related reasons
    // =============================================================================================

    /**
     * Twilio error
     */
    VoipTwilioError("voip_twilio_error", 41001),

    /**
     * TokBox error
     */
    VoipTokboxError("voip_tokbox_error", 42001),

    /**
     * Invalid token
     */
    VoipInvalidToken("voip_invalid_token", 43001),

    /**
     * General error in Voip connection
     */
    VoipConnectionGeneral("voip_conn_general", 44001),

    /**
     * Connection timeout in Voip connection
     */
    VoipConnectionTimeout("voip_conn_timeout", 44002),

    /**
     * Signaling error in Voip connection
     */
    VoipConnectionSignal("voip_conn_signal", 44003),
    ;

    /**
     * The key is the string form matched by fromKey, so keys must stay unique, because the first
     * match wins.
     */
    public final String key;
    public final int code;

    CallEndReason(String key, int code) {
        this.key = key;
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns null for an unmatched key, and also for a null key, because no constant has a null
     * key.
     */
    public static CallEndReason fromKey(String key) {
        CallEndReason[] reasons = CallEndReason.values();
        for (CallEndReason reason : reasons) {
            if (reason.key.equals(key)) {
                return reason;
            }
        }
        return null;
    }
}
