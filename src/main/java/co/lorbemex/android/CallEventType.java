/*
 * Enumerates call events, each carrying the string in its value field; for example,
 * CallProviderSwitching maps to "call_switching" and Barged to "barge".
 */
package co.lorbemex.android;

/**
 * Call event identifiers.
 */
public enum CallEventType {
    ConnectCall("connect_call"),

    CallConnected("call_connected"),

    CallAssigned("call_assigned"),

    CallProviderSwitching("call_switching"),

    CallFinished("call_finished"),

    CallFailed("call_failed"),

    ParticipantLeft("participant_left"),

    Transferred("transferred"),

    Barged("barge");

    public final String value;

    CallEventType(String value) {
        this.value = value;
    }
}
