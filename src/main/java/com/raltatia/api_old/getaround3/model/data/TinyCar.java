/*
 * A car summary held in SmallRental.car, with prices, coordinates, street address and pickup
 * instructions.
 */
package com.raltatia.api_old.getaround3.model.data;

public class TinyCar {
    public String status;
    public Double longitude;
    public String photo_urls;
    public String cdn_photo_urls;
    public String model;
    public Integer instant_rental;
    public Float price_weekly;
    public String car_id;
    public String make;
    public String cdn_photo_url;
    /**
     * Prices are Floats and coordinates are Doubles; as boxed types, any of them can be null.
     */
    public Float price_hourly;
    public String timezone;
    public String license_plate;
    public Float price_daily;
    public String year;
    public Integer toyota_bluetooth_enabled;
    public String street_address;
    public String photo_url;
    public Integer carkit_enabled;
    public Integer is_uber_car;
    public String car_name;
    public String pickup_instructions;
    public Double latitude;
}
