/*
 * Mutable holder for a postal address plus coordinates, which are stored as text rather than
 * numbers.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class Address {
    public String geo_lat;
    public String geo_lng;
    public String street_address;
    public String city;
    public String state;
    public String region;
    public String country;
    public String zipcode;
}
