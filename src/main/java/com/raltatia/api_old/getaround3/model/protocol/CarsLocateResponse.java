/*
 * Reports a car's position as nullable Double coordinates, with ignition and parking values held
 * as Integer.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class CarsLocateResponse {
    public String last_modified;
    public String car_id;
    public Double latitude;
    public Double longitude;
    public Integer ignition_status;
    public Integer near_parking;
}
