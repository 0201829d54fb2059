/*
 * Posts a LogRequest; Call<Void> means any response body is discarded.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.protocol.LogRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogsWrite {

	@POST("logs/write")
	Call<Void> post(@Body LogRequest params);
}
