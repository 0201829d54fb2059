/*
 * Request carrying a car, a start and end instant as Joda DateTime, and an Integer
 * weekly-recurrence flag.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import org.joda.time.DateTime;

public class CarsAvailabilityBlockRequest {
    public DateTime start_date;
    public Integer recurs_weekly;
    public DateTime end_date;
    public String car_id;
    public String user_id;
    public String session_id;
}
