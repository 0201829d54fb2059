/*
 * Reads one market by id or lists all markets; neither call sends a session_id or any other query
 * parameter.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.Market;
import com.raltatia.api_old.getaround3.model.protocol.MarketsCollectionResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Markets {

	@GET("markets/{market_id}")
	Call<Market> get(@Path("market_id")String market_id);

	@GET("markets")
	Call<MarketsCollectionResponse> list();
}
