/*
 * Request updating one payment for a user; default_card is an Integer flag.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class PaymentsUpdateRequest {
    public String payment_id;
    public String user_id;
    public String session_id;
    public Integer default_card;
}
