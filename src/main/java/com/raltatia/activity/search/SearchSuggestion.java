/*
 * A place suggestion: display text plus optional coordinates and address parts. A value of -1 in
 * either coordinate means not located, and serialize and deserialize round-trip all fields as
 * tab-separated text in a fixed order.
 */
package com.raltatia.activity.search;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

public class SearchSuggestion {
    public String description;
    /**
     * -1 marks a suggestion that has not been geocoded; hasLocation compares against INVALID.
     */
    public double latitude = -1;
    public double longitude = -1;
    public String streetAddress;
    public String city;
    public String state;
    public String country;
    public String zipcode;

    // This is used for places-sdk integration
    // There are some special functionalities of places sdk that required the full address (e.g. fetchPickUpLocation)
    public String fullAddress;

    private static final double INVALID = -1;

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    private static String nullIfEmpty(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    public SearchSuggestion(String description) {
        this.description = description;
    }

    /**
     * Expects the eight fields in the order serialize writes them; empty strings become null.
     * TextUtils.split keeps trailing empty fields, so a missing country still gives eight parts.
     * Empty input leaves the object unchanged.
     */
    public void deserialize(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        String[] parts = TextUtils.split(s, "\t");
        description = nullIfEmpty(parts[0]);
        latitude = Double.parseDouble(parts[1]);
        longitude = Double.parseDouble(parts[2]);
        streetAddress = nullIfEmpty(parts[3]);
        city = nullIfEmpty(parts[4]);
        state = nullIfEmpty(parts[5]);
        zipcode = nullIfEmpty(parts[6]);
        country = nullIfEmpty(parts[7]);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchSuggestion)) {
            return false;
        }

        SearchSuggestion other = (SearchSuggestion) o;
        return (latitude == other.latitude) && (longitude == other.longitude) && TextUtils.equals(description, other.description);
    }

    public SearchSuggestion(String description, double latitude, double longitude) {
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public boolean hasLocation() {
        // Both coordinates must differ from -1: latitude 0 with longitude -1 is not located.
        return (latitude != INVALID) && (longitude != INVALID);
    }

    /**
     * Nulls become empty strings and doubles use String.valueOf, so an unlocated entry writes
     * "-1.0" for each coordinate.
     */
    public String serialize() {
        String[] parts = new String[]{
                emptyIfNull(description),
                String.valueOf(latitude),
                String.valueOf(longitude),
                emptyIfNull(streetAddress),
                emptyIfNull(city),
                emptyIfNull(state),
                emptyIfNull(zipcode),
                emptyIfNull(country)
        };

        return TextUtils.join("\t", parts);
    }

    @Override
    public String toString() {
        return description;
    }
}
