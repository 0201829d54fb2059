/*
 * Retrofit lookups for cars: one car by id or by name, a user's car list, a car's location, a
 * user's car profiles, and a price quote for a date range. Each method returns an unexecuted Call,
 * so nothing is sent until the caller runs execute() or enqueue().
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.Receipt;
import com.raltatia.api_old.getaround3.model.data.SmallCar;
import com.raltatia.api_old.getaround3.model.protocol.CarsListResponse;
import com.raltatia.api_old.getaround3.model.protocol.CarsLocateResponse;
import com.raltatia.api_old.getaround3.model.protocol.CarsProfilesResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Cars {

	@GET("cars/{car_id}")
	Call<SmallCar> get(@Path("car_id")String car_id, @Query("session_id")String session_id, @Query("use")String use);

	@GET("cars/name/{car_name}")
	Call<SmallCar> get_by_name(@Path("car_name")String car_name, @Query("session_id")String session_id);

	@GET("users/{user_id}/cars")
	Call<CarsListResponse> list(@Path("user_id")String user_id, @Query("session_id")String session_id);

	@GET("cars/{car_id}/locate")
	Call<CarsLocateResponse> locate(@Path("car_id")String car_id, @Query("session_id")String session_id);

	@GET("users/{user_id}/car_profiles")
	Call<CarsProfilesResponse> profiles(@Path("user_id")String user_id, @Query("session_id")String session_id);

	/**
	 * Takes twelve positional arguments, four of them adjacent Doubles, so argument order is easy
	 * to mix up. Any boxed value passed as null, such as the delivery coordinates or
	 * include_total, is dropped from the query.
	 */
	@GET("cars/{car_id}/pricing")
	Call<Receipt> pricing(@Path("car_id")String car_id, @Query("pickup_date")String pickup_date, @Query("dropoff_date")String dropoff_date, @Query("coupon_code")String coupon_code, @Query("damage_reduction_type")String damage_reduction_type, @Query("delivery_dropoff_lat")Double delivery_dropoff_lat, @Query("delivery_dropoff_lng")Double delivery_dropoff_lng, @Query("delivery_retrieval_lat")Double delivery_retrieval_lat, @Query("delivery_retrieval_lng")Double delivery_retrieval_lng, @Query("include_total")Boolean include_total, @Query("session_id")String session_id, @Query("strain")String strain);
}
