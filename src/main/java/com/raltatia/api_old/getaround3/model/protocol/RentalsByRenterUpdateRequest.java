package com.raltatia.api_old.getaround3.model.protocol;

import org.joda.time.b_2;

/**
 * Carries only a dropoff_date, with no pickup date.
 */
public class RentalsByRenterUpdateRequest {
    public b_2 dropoff_date;
    public String rental_id;
    public String session_id;
    public String user_id;
}
