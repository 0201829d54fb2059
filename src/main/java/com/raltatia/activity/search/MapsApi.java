package com.raltatia.activity.search;

import calls.Call2;

import http.Get;
import http.Query;

/**
 * Requests to the maps web API for place autocompletion and geocoding.
 */
public interface MapsApi {
    /**
     * Every argument goes out as a query parameter on a path relative to the client's base URL.
     */
    @Get("place/autocomplete/json")
    Call2<PredictionResponse> autocomplete(@Query("input") String input, @Query("types") String types, @Query("components") String components, @Query("key") String key, @Query("sensor") boolean sensor);

    /**
     * Same shape as autocomplete. The key travels in the query string.
     */
    @Get("geocode/json")
    Call2<GeocodeResponse> geocode(@Query("address") String address, @Query("key") String key, @Query("region") String region);
}
