/*
 * Posts a CarsLeadCreateRequest body to cars/lead and returns a CarsLeadCreateResponse; no user id
 * or session query is sent.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateRequest;
import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CarsLead {

	@POST("cars/lead")
	Call<CarsLeadCreateResponse> create(@Body CarsLeadCreateRequest params);
}
