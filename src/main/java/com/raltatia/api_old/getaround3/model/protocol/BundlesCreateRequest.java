package com.raltatia.api_old.getaround3.model.protocol;

import org.joda.time.b_2;

/**
 * car_ids is a single String here, not a List as in MonthlyStatementResponse.
 */
public class BundlesCreateRequest {
    public String car_ids;
    public String coupon_code;
    public Address delivery_dropoff;
    public b_2 dropoff_date;
    public String rental_purpose;
    public Address delivery_retrieval;
    public String damage_reduction_type;
    public b_2 pickup_date;
    public String strain;
    public String user_id;
    public String session_id;
    /**
     * Boxed Integer, so an unset value stays null rather than 0.
     */
    public Integer allow_start_in_past;
    public String error_code;
}
