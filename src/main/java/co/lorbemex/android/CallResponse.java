package co.lorbemex.android;

/**
 * Represents the responses a user might give to a new call
 */
public enum CallResponse {
    /**
     * The two possible answers to an incoming call.
     */
    CallAccepted,
    CallDeclined
}
