/*
 * A user summary used for the SmallRental owner and renter and for the TinyRequest renter, with
 * names, contact details, ratings and a rental count.
 */
package com.raltatia.api_old.getaround3.model.data;

public class TinyUser {
    public String last_name;
    public String full_name;
    public String cdn_photo_url;
    public String email;
    public String phone_number;
    public Float average_renter_rating;
    public Integer uber_eligibility_revoked;
    public String uber_driver_id;
    public String user_id;
    public String photo_url;
    public Integer number_of_rentals;
    public Float average_owner_rating;
    public String first_name;
}
