/*
 * Declares two Retrofit PUT calls that store feedback on a trip, one from the owner and one from
 * the renter. Each returns an RxJava Single that sends the request when subscribed.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.request.DaldaLinRequest
import com.raltatia.api_getaround.model.request.RenterFeedbackRequest
import com.raltatia.api_getaround.model.response.TripDaldaLinResponse
import com.raltatia.api_getaround.model.response.TripRenterFeedbackResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.PUT

private const val AUTHORIZATION_BEARER = "Bearer "

interface TripFeedbackApi {
    /**
     * Authorization comes first and has a default, so the remaining arguments must be passed by
     * name to use that default.
     */
    @PUT("/trips/{trip_id}/owner_feedback")
    fun createDaldaLin(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Path("trip_id") tripId: String,
        @Body feedback: DaldaLinRequest
    ): Single<TripDaldaLinResponse>

    @PUT("/trips/{trip_id}/renter_feedback")
    fun createRenterFeedback(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Path("trip_id") tripId: String,
        @Body feedback: RenterFeedbackRequest
    ): Single<TripRenterFeedbackResponse>
}
