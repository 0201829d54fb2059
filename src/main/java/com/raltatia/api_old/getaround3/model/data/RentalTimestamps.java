package com.raltatia.api_old.getaround3.model.data;

import org.joda.time.DateTime;

/**
 * Seven Joda DateTime fields for owner and renter trip start and end actions, plus the renter's
 * extension deadline. Any of them may be null.
 */
public class RentalTimestamps {
    public DateTime owner_trip_start_no_locate;
    public DateTime owner_trip_end_no_locate;
    public DateTime renter_trip_start_locate_car;
    public DateTime renter_trip_end_locate_car;
    public DateTime renter_trip_start_lock_unlock;
    public DateTime renter_trip_end_lock_unlock;
    public DateTime renter_trip_extend_deadline;
}
