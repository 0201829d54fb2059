package co.lorbemex.android;

/**
 * Status of a support call as the support desk reports it ("status" of a call), in the order a
 * call goes through them.
 */
public enum CallStatus {
    Scheduled("scheduled"),
    Queued("queued"),
    Assigned("assigned"),
    Connecting("connecting"),
    Switching("switching"),
    Connected("connected"),
    Voicemail("voicemail"),
    Finished("finished"),
    Failed("failed");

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
            if (status.key.equals(key)) {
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
