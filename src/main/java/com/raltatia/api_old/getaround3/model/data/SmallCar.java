/*
 * A full car listing: identity, pricing, location, owner details, ratings and parking, plus lists
 * of rules, acknowledgements, schedule events and policies. Many fields are boxed Integer, Float
 * or Double values, so each one needs a null check before unboxing.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class SmallCar {
    public Integer carkit_enabled;
    public String make;
    public String license_plate;
    /**
     * Hourly, daily and weekly prices are Floats, while latitude and longitude are Doubles;
     * convert explicitly when mixing them.
     */
    public Float price_hourly;
    public String photo_url;
    public Double response_time;
    public Float minimum_rental_duration;
    public String transmission;
    public Float price_daily;
    public Integer security;
    /**
     * photo_urls and cdn_photo_urls are single Strings, not lists, so any splitting is left to the
     * reader.
     */
    public String photo_urls;
    public List<CarRule> rules;
    public String postcode;
    public Double latitude;
    public Float price_weekly;
    public String cdn_photo_urls;
    public String cdn_photo_url;
    public Float distance;
    public Integer number_of_ratings;
    public List<CarAcknowledgement> acknowledgements;
    public String city;
    public String fuel;
    public Float average_rating;
    public Integer getaway;
    public String country;
    public Integer instant_rental;
    public Double longitude;
    public Double response_rate;
    public String status;
    public String features;
    public String year;
    public String owner_id;
    public String car_id;
    public String timezone;
    public List<ScheduleEvent> schedule;
    public Integer toyota_bluetooth_enabled;
    public String car_name;
    public String type;
    public String parking_location_type;
    public Integer is_uber_car;
    public String owner_photo;
    public Integer number_of_rentals;
    public String cdn_owner_photo;
    public String owner_name;
    public String information;
    public String model;
    public Float parking_radius;
    public String parking_mode;
    public List<CarPolicy> policies;
}
