/*
 * Holds one cancellation choice: display text, the reason code sent with the request, and whether
 * it is currently selected.
 */
package com.raltatia.ui.trip.cancel.reason;

public class CancelReasonOption {
    public final String text;
    public final String reason;
    public boolean checked = false;

    public CancelReasonOption(String text, String reason) {
        this.text = text;
        this.reason = reason;
    }
}
