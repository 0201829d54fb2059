/*
 * City data: name, market abbreviation, coordinates, radius, distance, surrounding city names,
 * image URLs, country and timezone.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class City {
    public String market_abbreviation;
    public String city_id;
    public String name;
    /**
     * These are boxed Doubles, so each may be null and needs a check before unboxing.
     */
    public Double latitude;
    public Double longitude;
    public Double radius;
    public String city;
    public String state;
    public Double distance;
    public List<String> surrounding_cities;
    public String icon_url;
    public String icon_depressed_url;
    public String banner_3x_url;
    public String banner_2x_url;
    public String country;
    public String pin_icon_url;
    public String timezone;
}
