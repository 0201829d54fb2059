/*
 * Request changing a rental's dropoff time, given as a Joda DateTime, for a user.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import org.joda.time.DateTime;

public class RentalsByRenterUpdateRequest {
    public DateTime dropoff_date;
    public String rental_id;
    public String session_id;
    public String user_id;
}
