/*
 * A stored payment method: id, card type, label, expiry, masked number, funding, and two Integer
 * flags.
 */
package com.raltatia.api_old.getaround3.model.data;

public class Payment {
    public String card_type;
    public String payment_id;
    public String card_label;
    public Integer default_card;
    public String expiry;
    public String masked_number;
    public String funding;
    public Integer apple_pay;
}
