/*
 * Declares one suspend Retrofit call that creates a trip quote and returns the Response, so
 * callers check the status code and body themselves.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.request.TripQuotesRequestBody
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

private const val AUTHORIZATION_BEARER = "Bearer "

interface TripQuoteApi {
    @POST("/trip_quotes")
    suspend fun createQuote(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Body request: TripQuotesRequestBody
    ): Response<TripQuotesResponse>
}
