/*
 * Retrofit interface for a user's payment methods under users/{user_id}/payments: list, create,
 * patch, get by id and delete. create and delete return Call<Void>, so a caller that needs the
 * resulting state must call list or get afterwards.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.Payment;
import com.raltatia.api_old.getaround3.model.protocol.PaymentCollectionResponse;
import com.raltatia.api_old.getaround3.model.protocol.PaymentsCreateRequest;
import com.raltatia.api_old.getaround3.model.protocol.PaymentsUpdateRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Payments {

	@GET("users/{user_id}/payments")
	Call<PaymentCollectionResponse> list(@Path("user_id")String user_id, @Query("session_id")String session_id);

	/**
	 * Unlike list, get and delete, both create and patch send no session_id query.
	 */
	@POST("users/{user_id}/payments")
	Call<Void> create(@Body PaymentsCreateRequest params, @Path("user_id")String user_id);

	@PATCH("users/{user_id}/payments/{payment_id}")
	Call<Payment> patch(@Body PaymentsUpdateRequest params, @Path("user_id")String user_id, @Path("payment_id")String payment_id);

	@GET("users/{user_id}/payments/{payment_id}")
	Call<Payment> get(@Path("user_id")String user_id, @Path("payment_id")String payment_id, @Query("session_id")String session_id);

	@DELETE("users/{user_id}/payments/{payment_id}")
	Call<Void> delete(@Path("user_id")String user_id, @Path("payment_id")String payment_id, @Query("session_id")String session_id);
}
