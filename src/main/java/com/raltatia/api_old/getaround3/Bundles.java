/*
 * Retrofit calls for a user's bundles: create posts a BundlesCreateRequest, and get reads one
 * bundle by id. Both send an error_code query, and a null String argument is left out of the URL.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.SmallBundle;
import com.raltatia.api_old.getaround3.model.protocol.BundlesCreateRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Bundles {

	@POST("users/{user_id}/bundles")
	Call<SmallBundle> create(@Body BundlesCreateRequest params, @Path("user_id")String user_id, @Query("error_code")String error_code);

	@GET("users/{user_id}/bundles/{bundle_id}")
	Call<SmallBundle> get(@Path("user_id")String user_id, @Path("bundle_id")String bundle_id, @Query("error_code")String error_code, @Query("session_id")String session_id);
}
