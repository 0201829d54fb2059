/*
 * Lists a user's monthly earnings statements. car_ids travels as one string, and page is a boxed
 * Integer that is omitted from the query when null.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementsListResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MonthlyStatement {

	@GET("users/{user_id}/earnings/monthly_statement")
	Call<MonthlyStatementsListResponse> list(@Path("user_id")String user_id, @Query("session_id")String session_id, @Query("car_ids")String car_ids, @Query("page")Integer page);
}
