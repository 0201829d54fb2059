/*
 * Contact channels. fromName returns the constant with exactly that name, or null for an unknown,
 * wrongly-cased or null name.
 */
package co.lorbemex.android;

public enum ContactMethod {
    EMAIL,
    PHONE,
    VOICEMAIL,
    SCHEDULED_CALL;

    public static ContactMethod fromName(String name) {
        try {
            return ContactMethod.valueOf(name);
        } catch (Exception ignored) {
            return null;
        }
    }
}
