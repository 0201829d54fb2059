/*
 * Pairs one cancellation reason with its message; CancelRentalQuoteMessage.reasons holds a list of
 * these.
 */
package com.raltatia.api_old.getaround3.model.data;

public class CancelRentalQuoteMessageCancellationReasonMap {
    public String reason;
    public String message;
}
