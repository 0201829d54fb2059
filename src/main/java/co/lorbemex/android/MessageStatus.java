/*
 * Message delivery outcomes, each paired with the lowercase string held in value.
 */
package co.lorbemex.android;

public enum MessageStatus {
    DELIVERED("delivered"),
    FAILED("failed");

    public final String value;

    MessageStatus(String value) {
        this.value = value;
    }
}
