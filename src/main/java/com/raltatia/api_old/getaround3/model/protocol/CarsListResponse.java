/*
 * Response wrapping a list of MicroCar entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import com.raltatia.api_old.getaround3.model.data.MicroCar;

import java.util.List;

public class CarsListResponse {
    public List<MicroCar> cars;
}
