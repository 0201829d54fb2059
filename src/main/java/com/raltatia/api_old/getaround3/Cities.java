/*
 * Reads one city by id or the city list. Latitude and longitude are boxed Doubles, so passing null
 * drops them from the query.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.City;
import com.raltatia.api_old.getaround3.model.protocol.CitiesCollectionResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Cities {

	@GET("cities/{city_id}")
	Call<City> get(@Path("city_id")String city_id, @Query("latitude")Double latitude, @Query("longitude")Double longitude);

	@GET("cities")
	Call<CitiesCollectionResponse> list(@Query("latitude")Double latitude, @Query("longitude")Double longitude);
}
