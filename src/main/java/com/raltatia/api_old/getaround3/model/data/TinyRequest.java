/*
 * One entry of SmallBundle.requests: the renter, a MicroCar, the total price, a status and ids.
 */
package com.raltatia.api_old.getaround3.model.data;

public class TinyRequest {
    public Integer active;
    public TinyUser renter;
    public Double total_price;
    public MicroCar car;
    public String status;
    public String request_id;

}
