/*
 * Request for adding a payment card for a user, with token, nonce and label.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class PaymentsCreateRequest {
    public String user_id;
    public String session_id;
    public String stripe_token;
    public String nonce;
    public String card_label;
}
