/*
 * Enumerates call kinds, each with a string label used for lookups; fromLabel maps a label back to
 * its constant and isRemoteCallType groups five of the seven kinds.
 */
package co.lorbemex.android;

public enum CallType {
    Incoming("IncomingCall"),
    Scheduled("ScheduledCall"),
    DirectCall("DirectCall"),
    IvrCall("IvrCall"),
    InAppIvrCall("InAppIvrCall"),
    NumberedIncomingCall("NumberedIncomingCall"),
    NumberedScheduledCall("NumberedScheduledCall");

    public final String label;

    CallType(String label) {
        this.label = label;
    }

    /**
     * Matches on label, not on the enum name, so "IncomingCall" finds Incoming while "Incoming"
     * returns null; null or unknown labels also return null.
     */
    public static CallType fromLabel(String label) {
        CallType[] values = CallType.values();
        for (CallType value : values) {
            if (value.label.equals(label)) {
                return value;
            }
        }
        return null;
    }

    public boolean isRemoteCallType() {
        // Incoming and Scheduled are the only kinds that are not remote.
        return this == IvrCall || this == InAppIvrCall || this == DirectCall || this == NumberedIncomingCall || this == NumberedScheduledCall;
    }

    public String getLabel() {
        return label;
    }
}
