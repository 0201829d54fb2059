/*
 * A compact car record, used by SmallUser.owned_car and by TinyRequest.car.
 */
package com.raltatia.api_old.getaround3.model.data;

public class MicroCar {
    public String photo_urls;
    public String model;
    public String car_id;
    public String photo_url;
    public String status;
    public String cdn_photo_urls;
    public String cdn_photo_url;
    public String license_plate;
    public String make;
    public String car_name;
    public String timezone;
    public String year;
    /**
     * These three fields are boxed Integers, so a null one throws when it is unboxed to int.
     */
    public Integer carkit_enabled;
    public Integer is_uber_car;
    public Integer instant_rental;
}
