/*
 * Declares the Retrofit endpoints for trips: reading one trip or a list of trips, changing a
 * trip's status, requesting a phone proxy, issuing and polling car commands, fetching rebooking
 * choices and creating quotes. Some endpoints appear in more than one form, as a Call, an RxJava
 * Single or a suspend function, so callers can pick the style that fits their threading. Most
 * methods also take a field selection, sent either as the X-Fields header or as the fields query.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.CarCommand
import com.raltatia.api_getaround.model.CarCommandCreateRequest
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripUpdateStatusRequest
import com.raltatia.api_getaround.model.TripUpdateStatusResponse
import com.raltatia.api_getaround.model.Trips
import com.raltatia.api_getaround.model.request.TripQuotesRequestBody
import com.raltatia.api_getaround.model.response.SolnoRixResponse
import com.raltatia.api_getaround.model.response.RebookingTripsResponse
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The default Authorization value is only the scheme word and a space. A value supplied by the
 * caller replaces it whole, so a full header must include the prefix itself.
 */
private const val AUTHORIZATION_BEARER = "Bearer "

interface TripApi {
    /**
     * Call is lazy: nothing is sent until execute or enqueue is invoked on it.
     */
    @PUT("trips/{trip_id}/phone_proxy")
    fun phoneProxy(
        @Path("trip_id") tripId: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER
    ): Call<PhoneProxyResponse>

    /**
     * Same request as phoneProxy. Because it returns Response, HTTP error codes arrive as an
     * unsuccessful Response rather than as an exception.
     */
    @PUT("trips/{trip_id}/phone_proxy")
    suspend fun phoneProxyCoroutine(
        @Path("trip_id") tripId: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER
    ): Response<PhoneProxyResponse>

    @POST("trips/{trip_id}/status/updates")
    fun updateStatus(
        @Path("trip_id") tripId: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Body request: TripUpdateStatusRequest
    ): Call<TripUpdateStatusResponse>

    /**
     * Authorization has a default but fields after it does not, so Kotlin callers must pass fields
     * by name, e.g. get(tripId, fields = x).
     */
    @GET("trips/{trip_id}")
    fun get(
        @Path("trip_id") tripId: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") fields: String
    ): Call<Trip>

    /**
     * Sends the field selection as the fields query parameter, whereas get sends it as the
     * X-Fields header.
     */
    @GET("trips/{trip_id}")
    fun rxGet(
        @Path("trip_id") tripId: String,
        @Query("fields") fields: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER
    ): Single<Trip>

    @POST("trips/{trip_id}/car/commands")
    fun createCarCommand(
        @Path("trip_id") tripId: String,
        @Header("X-Fields") fields: String,
        @Body carCommandRequest: CarCommandCreateRequest,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER
    ): Single<CarCommand>

    @GET("trips/{trip_id}/car/commands/{command_id}")
    fun getCarCommand(
        @Path("trip_id") tripId: String,
        @Path("command_id") commandId: String,
        @Header("X-Fields") fields: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER
    ): Single<CarCommand>

    /**
     * A null cursor or limit drops that query parameter. Each entry in tripStatus becomes its own
     * parameter, e.g. [a, b] gives summary_renter_trip_status=a&summary_renter_trip_status=b.
     */
    @GET("trips")
    fun getSolnoRix(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("sort") sortOrder: String,
        @Query("owner_id") ownerId: String,
        @Query("car_id") carId: String,
        @Query("summary_renter_trip_status") tripStatus: List<String>
    ): Call<SolnoRixResponse>

    /**
     * The leading slash resolves this path from the host root and ignores any path on the base
     * URL, unlike the relative trips paths above. Because the body type is returned directly, a
     * non-2xx reply is thrown as an exception.
     */
    @POST("/trips/{trip_id}/reservation/rebooking_quotes")
    suspend fun getRebookingChoices(
        @Path("trip_id") tripId: String,
        @Header("X-Fields") fields: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
    ): RebookingTripsResponse

    @POST("/trip_quotes")
    fun createTripQuotes(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Body request: TripQuotesRequestBody,
    ): Single<TripQuotesResponse>

    @GET("trips")
    fun getAll(
        @Query("renter_id") renterId: String,
        @Query("summary_renter_trip_status") summaryRenterTripStatus: List<String>,
        @Query("sort") sort: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Query("fields") fields: String,
    ): Single<Trips>

    @GET("trips")
    suspend fun getAllCoroutine(
        @Query("renter_id") renterId: String,
        @Query("summary_renter_trip_status") summaryRenterTripStatus: List<String>,
        @Query("sort") sort: String,
        @Query("fields") fields: String,
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
    ): Response<Trips>

    data class PhoneProxyResponse(
        val owner_phone_number: String?,
        val renter_phone_number: String?
    )
}
