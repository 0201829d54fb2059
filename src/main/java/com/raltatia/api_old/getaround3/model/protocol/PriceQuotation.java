/*
 * Price breakdown whose amounts are all kept as strings, not numbers.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class PriceQuotation {
    public String discount;
    public String rental_price;
    public String total_price;
    public String booking_fee;
}
