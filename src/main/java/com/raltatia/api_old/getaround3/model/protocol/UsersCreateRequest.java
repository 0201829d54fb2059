/*
 * Request for creating a user: identity, location, contact, birth date and licence details, plus
 * signup flags; every field is public and null until set.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class UsersCreateRequest {
    public String facebook_access_token;
    public String photo_blob_key;
    public String photo_url;
    public String facebook_user_id;
    public String full_name;
    public String first_name;
    public String last_name;
    public String location_state;
    public String location_city;
    public String location_country;
    public String location_zipcode;
    public String phone_number;
    /**
     * Both date_of_birth and dob exist as separate fields; neither is derived from the other here.
     */
    public String date_of_birth;
    public String dob;
    public String email;
    public String license_first_name;
    public String license_middle_name;
    public String license_last_name;
    public String license_country;
    public String license_state;
    public String license_state_code;
    public String license_number;
    public String license_expiry;
    /**
     * Agreement and owner flags are Integer, so null, zero and other values are all possible.
     */
    public Integer has_agreed_to_terms;
    public Integer car_owner;
    public String uber_driver_id;
    public String referral_source;
    public String middle_name;
}
