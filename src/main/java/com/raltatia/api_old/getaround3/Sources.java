/*
 * Declares a Retrofit GET on "sources". The returned Call runs only when it is executed or
 * enqueued.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.protocol.SourcesResponse;

import retrofit2.http.GET;

public interface Sources {

    @GET("sources")
    Call<SourcesResponse> list();
}
