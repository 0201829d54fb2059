/*
 * Retrofit interface with one suspend call that asks for an Axle auth URI for a given web redirect
 * URI; it returns the full Response, so a non-2xx status is read from it and not thrown.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.response.AxleAuthUrlResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface AxleVendorsApi {
    @Headers("Authorization: Bearer ")
    @GET("vendors/axle/auth_uri")
    suspend fun getAxleAuthUri(
        @Query("web_redirect_uri") redirectUri: String
    ): Response<AxleAuthUrlResponse>
}
