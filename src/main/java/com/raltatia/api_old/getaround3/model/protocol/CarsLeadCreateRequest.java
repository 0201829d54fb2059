/*
 * Request for creating a lead: contact details, car address and car facts; year and mileage are
 * sent as strings, not numbers.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class CarsLeadCreateRequest {
    public String client;
    public String phone;
    public String email;
    public String last_name;
    public String first_name;
    public Address car_address;
    public String make;
    public String model;
    public String year;
    public String mileage;
    public String weekly_trips;
    public String source;
    public String source_other;
}
