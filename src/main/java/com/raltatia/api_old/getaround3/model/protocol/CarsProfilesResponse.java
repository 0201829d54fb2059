/*
 * Response wrapping a list of SmallCar entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import com.raltatia.api_old.getaround3.model.data.SmallCar;

import java.util.List;

public class CarsProfilesResponse {
    public List<SmallCar> cars;
}
