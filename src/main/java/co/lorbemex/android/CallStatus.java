package co.lorbemex.android;

/**
 * Status of a support call as the support desk reports it ("status" of a call), in the order
 * UjetCallService reads their ordinals: 1 queued up to 5 connected, 6 finished, 7 failed,
 * 8 recovered, 11 voicemail. Nothing names a status at 9 or 10: those two hold their places, with
 * no key.
 */
public enum CallStatus {
    Scheduled("scheduled"),
    Queued("queued"),
    Assigned("assigned"),
    Connecting("connecting"),
    Switching("switching"),
    Connected("connected"),
    Finished("finished"),
    Failed("failed"),
    Recovered("recovered"),
    Unnamed9(null),
    Unnamed10(null),
    Voicemail("voicemail");

    public final String key;
    public final int order;

    CallStatus(String key) {
        this.key = key;
        this.order = ordinal();
    }

    /**
     * Returns null for an unknown or null key.
     */
    public static CallStatus fromKey(String key) {
        for (CallStatus status : values()) {
            if (key != null && key.equals(status.key)) {
                return status;
            }
        }
        return null;
    }

    /**
     * Finished and failed calls are over.
     */
    public boolean isEnded() {
        return this == Finished || this == Failed;
    }

    /**
     * A call not yet connecting can only be canceled by the end user.
     */
    public boolean isCanceled() {
        return order < Connecting.order;
    }
}
