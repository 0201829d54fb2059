/*
 * Reads rentals from the car's side: a car's rentals, one of them by id, and that rental's
 * receipt. The active filter is a boxed Integer, so passing null leaves it out of the query.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.Receipt;
import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.api_old.getaround3.model.protocol.RentalsCollectionResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RentalsByCar {

	@GET("cars/{car_id}/rentals")
	Call<RentalsCollectionResponse> list(@Path("car_id")String car_id, @Query("session_id")String session_id, @Query("active")Integer active);

	@GET("cars/{car_id}/rentals/{rental_id}")
	Call<SmallRental> get(@Path("car_id")String car_id, @Path("rental_id")String rental_id, @Query("session_id")String session_id);

	@GET("cars/{car_id}/rentals/{rental_id}/receipt")
	Call<Receipt> receipt(@Path("car_id")String car_id, @Path("rental_id")String rental_id, @Query("session_id")String session_id);
}
