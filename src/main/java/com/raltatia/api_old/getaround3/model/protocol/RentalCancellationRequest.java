/*
 * Request cancelling a rental with a reason and an Integer refund percent.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class RentalCancellationRequest {
    public String rental_id;
    public Integer refund_percent;
    public String cancellation_reason;
    public String session_id;
}
