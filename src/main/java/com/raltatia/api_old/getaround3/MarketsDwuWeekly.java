/*
 * Fetches the DWUWeeklyMarket for a latitude and longitude; either one left null is omitted from
 * the query.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.DWUWeeklyMarket;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MarketsDwuWeekly {

	@GET("markets_dwu_weekly")
	Call<DWUWeeklyMarket> get(@Query("latitude")Double latitude, @Query("longitude")Double longitude);
}
