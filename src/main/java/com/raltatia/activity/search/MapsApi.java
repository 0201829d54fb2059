/*
 * Each method builds a Retrofit Call for a relative path whose query parameters come from its
 * arguments; nothing is sent until the Call is executed or enqueued.
 */
package com.raltatia.activity.search;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Requests to the maps web API for place autocompletion and geocoding.
 */
public interface MapsApi {
    @GET("place/autocomplete/json")
    Call<PredictionResponse> autocomplete(@Query("input") String input, @Query("types") String types, @Query("components") String components, @Query("key") String key, @Query("sensor") boolean sensor);

    @GET("geocode/json")
    Call<GeocodeResponse> geocode(@Query("address") String address, @Query("key") String key, @Query("region") String region);
}
