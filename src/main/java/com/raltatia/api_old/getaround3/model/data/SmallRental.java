/*
 * A rental record that links owner and renter TinyUsers, a TinyCar and a Receipt. It also holds
 * pickup, dropoff and lock dates, delivery details, state strings and RentalTimestamps.
 */
package com.raltatia.api_old.getaround3.model.data;

import org.joda.time.DateTime;

public class SmallRental {
    public String delivery_retrieval_state;
    /**
     * grace_period_start_date, grace_period_end_date and canceled_at are Strings, unlike the
     * DateTime dates, so they need separate parsing.
     */
    public String grace_period_start_date;
    public String lifecycle_stage;
    public String delivery_dropoff_street_address;
    public Double total_price;
    public DateTime create_date;
    public TinyUser owner;
    public String owner_feedback_status;

    /**
     * active and include_fuel_inspection are boxed Integers, and unboxing a null one throws
     * NullPointerException.
     */
    public Integer active;
    public String rental_id;
    public String trip_state_group;
    public DateTime pickup_date;
    public Integer include_fuel_inspection;
    public Double owner_commission;

    public String delivery_dropoff_state;
    public String rental_purpose;
    public String status;
    public TinyUser renter;
    public String pickup_instructions;
    public TinyCar car;

    public String delivery_dropoff_city;
    public String delivery_retrieval_street_address;
    public String street_address;
    public String bundle_id;
    public String request_id;
    public String delivery_dropoff_task_id;
    public String delivery_retrieval_task_id;
    public String grace_period_end_date;
    public Receipt receipt;
    public DateTime lock_end_date;
    public Boolean distrusted_by_owner;
    public RentalTimestamps timestamps;
    public String delivery_retrieval_city;
    public String strain;

    public DateTime dropoff_date;
    public String canceled_at;
}
