/*
 * Lists a user's rentals. active is a boxed Integer, so null omits that filter from the query.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.protocol.RentalsCollectionResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RentalsByUser {

	@GET("users/{user_id}/rentals")
	Call<RentalsCollectionResponse> list(@Path("user_id")String user_id, @Query("session_id")String session_id, @Query("active")Integer active);
}
