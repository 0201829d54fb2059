/*
 * A user profile: names, contact and location fields, license details, ratings, payment methods
 * and the owned MicroCar, plus external account ids and tokens.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

import org.joda.time.DateTime;

public class SmallUser {
    public String autofill_promo_code;
    public String last_name;
    public String full_name;
    public MicroCar owned_car;
    public String invite_url;
    /**
     * date_of_birth and dob are both Strings, while create_date is a Joda DateTime, so each needs
     * its own handling.
     */
    public String date_of_birth;
    public String photo_url;
    public String facebook_access_token;
    /**
     * Fields such as car_owner, is_active_owner and has_agreed_to_terms are boxed Integers and
     * stay null when unset.
     */
    public Integer car_owner;
    public String location_country;
    public String cdn_photo_url;
    public String email;
    public Integer uber_eligibility_revoked;
    public String middle_name;
    public String facebook_user_id;
    public Integer is_active_owner;
    public String location_zipcode;
    public String phone_number;
    public Integer jalrator_submitted;
    public String account_type;
    public String user_id;
    public String location_city;
    public String braintree_tr_data;
    public Float average_renter_rating;
    public Float average_owner_rating;
    public String uber_driver_id;
    public String drc_status;
    public String license_first_name;
    public String license_state;
    public DateTime create_date;
    public String license_number;
    /**
     * payments may be null rather than empty, so check for null before iterating.
     */
    public List<Payment> payments;
    public String first_name;
    public String license_state_code;
    public String braintree_braintree_url;
    public String license_country;
    public Integer number_of_rentals;
    public Integer has_agreed_to_terms;
    public String license_expiry;
    public Integer first_time_renter;
    public String location_state;
    public String username;
    public String dob;
    public Integer braintree_extant;
    public String license_last_name;
    public String license_middle_name;
}
