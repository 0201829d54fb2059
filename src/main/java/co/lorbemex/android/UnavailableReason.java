/*
 * Reasons that carry wire strings; toString lowercases the constant name, which gives the same
 * text as value for both constants.
 */
package co.lorbemex.android;

public enum UnavailableReason {
    OVER_CAPACITY("over_capacity"),
    AFTER_HOURS("after_hours");

    public final String value;

    UnavailableReason(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
