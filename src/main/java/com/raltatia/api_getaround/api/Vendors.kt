/*
 * Calls the vendors endpoints for Tesla auth on a car, Ujet token signing, and Boku one-time
 * passcodes for a user. Every call is a suspend function returning Response except signUjetToken,
 * which returns an RxJava Single and so needs an RxJava call adapter on the Retrofit instance.
 */
package com.raltatia.api_getaround.api

import retrofit2.Response

import com.raltatia.api_getaround.model.BokuValidateOtpRequestBody
import com.raltatia.api_getaround.model.UjetSigningRequestBody
import com.raltatia.api_getaround.model.UjetSigningResponseBody
import com.raltatia.api_getaround.model.request.TeslaAuthUrlRequest
import com.raltatia.api_getaround.model.response.TeslaAuthUrlResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

import io.reactivex.Single


interface Vendors {
    @GET("vendors/tesla/auth/{car_id}")
    @Headers("Authorization: Bearer ")
    suspend fun getTeslaAuthUrl(
        @Path("car_id") carId: String
    ): Response<TeslaAuthUrlResponse>

    /**
     * Response<Void> keeps only the status and headers; its body is always null.
     */
    @POST("vendors/tesla/auth/{car_id}")
    @Headers("Authorization: Bearer ")
    suspend fun postTeslaAuthUrl(
        @Path("car_id") carId: String,
        @Body body: TeslaAuthUrlRequest
    ): Response<Void>

    /**
     * Unlike the suspend calls here, a non-2xx reply reaches the subscriber as an error rather
     * than as a Response.
     */
    @POST("vendors/ujet/sign")
    fun signUjetToken(
        @Body body: UjetSigningRequestBody,
        @Header("Authorization") authToken: String = "Bearer "
    ): Single<UjetSigningResponseBody>

    /**
     * Response<Unit> carries no usable body, so success is read from the status code.
     */
    @POST("vendors/boku/{user_id}/send_otp")
    @Headers("Authorization: Bearer ")
    suspend fun sendBokuOtp(
        @Path("user_id") user_id: String
    ): Response<Unit>

    @POST("vendors/boku/{user_id}/validate_otp")
    @Headers("Authorization: Bearer ")
    suspend fun validateBokuOtp(
        @Path("user_id") user_id: String,
        @Body body: BokuValidateOtpRequestBody
    ): Response<Unit>
}
