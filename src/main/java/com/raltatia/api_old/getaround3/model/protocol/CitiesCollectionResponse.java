/*
 * Response wrapping a list of City entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import com.raltatia.api_old.getaround3.model.data.City;

import java.util.List;

public class CitiesCollectionResponse {
    public List<City> cities;
}
