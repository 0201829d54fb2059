/*
 * Response wrapping a list of SmallRental entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import com.raltatia.api_old.getaround3.model.data.SmallRental;

import java.util.List;

public class RentalsCollectionResponse {
    public List<SmallRental> rentals;
}
