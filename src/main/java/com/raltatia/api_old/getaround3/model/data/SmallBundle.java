/*
 * Groups TinyRequest entries under one bundle id, along with the renter id, the pickup and dropoff
 * dates, a purpose and a SmallBundleBundleState.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

import org.joda.time.DateTime;

public class SmallBundle {

    public DateTime create_date;
    public Integer active;
    public String rental_id;
    public DateTime pickup_date;
    public String bundle_id;
    public DateTime dropoff_date;
    public String rental_purpose;

    public SmallBundleBundleState state;
    public String renter_id;
    public List<TinyRequest> requests;
}
