/*
 * Retrofit interface with two suspend calls, one creating a trip from a request body and one
 * fetching a trip by id. Both return the raw Response so the caller checks the status, and both
 * default X-Fields to a single asterisk.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.request.CreateTripRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST

interface CreateTripApi {
        @POST("trips")
        suspend fun createTrip(
                @Header("Authorization") authorization: String = "Bearer ",
                @Header("X-Fields") xFields: String = "*",
                @Body request: CreateTripRequest
        ): Response<Trip>

        @GET("trips/{trip_id}")
        suspend fun get(
                @Header("Authorization") authorization: String = "Bearer ",
                @Header("X-Fields") fields: String = "*",
                @Path("trip_id") tripId: String
        ): Response<Trip>
}
