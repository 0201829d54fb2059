/*
 * Request for updating a user, carrying the session and user id plus mostly the same profile and
 * licence fields as UsersCreateRequest, but no social-network token or id.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class UsersUpdateRequest {
    public String session_id;
    public String user_id;
    public String photo_blob_key;
    public String photo_url;
    public String full_name;
    public String first_name;
    public String last_name;
    public String location_state;
    public String location_city;
    public String location_country;
    public String location_zipcode;
    public String phone_number;
    /**
     * date_of_birth and dob are separate fields with no link between them here.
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
     * Integer flags that can be null, unlike a primitive int.
     */
    public Integer has_agreed_to_terms;
    public Integer car_owner;
    public String uber_driver_id;
    public String referral_source;
    public String middle_name;
}
