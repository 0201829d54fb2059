/*
 * Request body for creating a bundle: cars, dates, delivery addresses, coupon and session fields,
 * all public and null until set.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import org.joda.time.DateTime;

public class BundlesCreateRequest {
    public String car_ids;
    public String coupon_code;
    public Address delivery_dropoff;
    public DateTime dropoff_date;
    public String rental_purpose;
    public Address delivery_retrieval;
    public String damage_reduction_type;
    public DateTime pickup_date;
    public String strain;
    public String user_id;
    public String session_id;
    /**
     * Held as Integer rather than boolean, so it can be left null.
     */
    public Integer allow_start_in_past;
    public String error_code;
}
