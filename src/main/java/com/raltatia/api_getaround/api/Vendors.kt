package com.raltatia.api_getaround.api

import a40.Response

import com.raltatia.api_getaround.model.BokuValidateOtpRequestBody
import com.raltatia.api_getaround.model.UjetSigningRequestBody
import com.raltatia.api_getaround.model.UjetSigningResponseBody
import com.raltatia.api_getaround.model.request.TeslaAuthUrlRequest
import com.raltatia.api_getaround.model.response.TeslaAuthUrlResponse

import d40.Body
import d40.GET
import d40.Header
import d40.Headers
import d40.POST
import d40.Path

import gy.r_2

import vz.g0_2

interface Vendors {
    @GET("vendors/tesla/auth/{car_id}")
    @Headers("Authorization: Bearer ")
    suspend fun getTeslaAuthUrl(
        @Path("car_id") carId: String
    ): Response<TeslaAuthUrlResponse>

    /**
     * Same path as the GET; Response<Void> drops the body, so only the status shows success.
     */
    @POST("vendors/tesla/auth/{car_id}")
    @Headers("Authorization: Bearer ")
    suspend fun postTeslaAuthUrl(
        @Path("car_id") carId: String,
        @Body body: TeslaAuthUrlRequest
    ): Response<Void>

    /**
     * Not suspending, unlike its neighbours; authToken comes last so the body alone can be passed.
     */
    @POST("vendors/ujet/sign")
    fun signUjetToken(
        @Body body: UjetSigningRequestBody,
        @Header("Authorization") authToken: String = "Bearer "
    ): r_2<UjetSigningResponseBody>

    /**
     * No body is sent; the user is given only by the path.
     */
    @POST("vendors/boku/{user_id}/send_otp")
    @Headers("Authorization: Bearer ")
    suspend fun sendBokuOtp(
        @Path("user_id") user_id: String
    ): Response<g0_2>

    @POST("vendors/boku/{user_id}/validate_otp")
    @Headers("Authorization: Bearer ")
    suspend fun validateBokuOtp(
        @Path("user_id") user_id: String,
        @Body body: BokuValidateOtpRequestBody
    ): Response<g0_2>
}
