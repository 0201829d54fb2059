/*
 * Reads, creates and deletes availability blocks for one car of a user. Create and delete both
 * POST a CarsAvailabilityBlockRequest body, to separate paths, and return a CarSchedule like the
 * read does. Only the read sends session_id as a query parameter.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.CarSchedule;
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OwnerCalendar {

	@GET("users/{user_id}/cars/{car_id}/availability_blocks")
	Call<CarSchedule> get_availability_blocks(@Path("user_id")String user_id, @Path("car_id")String car_id, @Query("session_id")String session_id);

	@POST("users/{user_id}/cars/{car_id}/create_availability_block")
	Call<CarSchedule> create_availability_block(@Body CarsAvailabilityBlockRequest params, @Path("user_id")String user_id, @Path("car_id")String car_id);

	@POST("users/{user_id}/cars/{car_id}/delete_availability_block")
	Call<CarSchedule> delete_availability_block(@Body CarsAvailabilityBlockRequest params, @Path("user_id")String user_id, @Path("car_id")String car_id);
}
