/*
 * Suspend Retrofit calls to read, create and update users and to list referral sources. Most of
 * them take the Authorization header value from the caller, with a default, and a fields query
 * that chooses which attributes the server returns.
 */
package com.raltatia.api_getaround.api

import retrofit2.Response

import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.response.ReferralSourceResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserCoroutineApi {

    /**
     * A leading slash makes Retrofit resolve the path from the host root and drop any path in the
     * base URL; the relative users paths below keep that path.
     */
    @GET("/users/me")
    suspend fun me(
        @Header("Authorization") authorization: String = "Bearer ",
        @Query("fields") fields: String = "created_at,driver_license{*},email,email_verified,id,marketing{*},name{*},online_identifications{*},phone_number,phone_number_verified,photo,status,status_reasons{*},tos_accepted,updated_at,uses{*},roles,paypal_email"
    ): Response<User>

    /**
     * A positional call with only a User picks this overload, which declares no Authorization
     * header.
     */
    @POST("/users")
    suspend fun create(@Body user: User): Response<User>

    /**
     * Posts with no body; Retrofit leaves the X-Access-Token header out when its value is null.
     */
    @POST("users")
    suspend fun createEmpty(
        @Header("Authorization") authorization: String = "Bearer ",
        @Header("X-Access-Token") accessTokenFacebook: String? = null
    ): Response<User>

    @POST("users")
    suspend fun create(
        @Header("Authorization") authorization: String = "Bearer ",
        @Body user: User
    ): Response<User>

    @GET("users/{user_id}")
    suspend fun get(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("user_id") userId: String,
        @Query("fields") fields: String = "*,online_identifications{*},uses{*},roles"
    ): Response<User>

    @PATCH("users/{user_id}")
    suspend fun update(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("user_id") userId: String,
        @Query("fields") fields: String,
        @Body user: User
    ): Response<User>

    /**
     * Uses the same PATCH path as update, but the body is only the address request and no fields
     * query is sent.
     */
    @PATCH("users/{user_id}")
    suspend fun updateHomeAddress(
            @Header("Authorization") authorization: String = "Bearer ",
            @Path("user_id") userId: String,
            @Body address: HomeAddressUpdateRequest): Response<User>

    @GET("/users/sources")
    suspend fun getReferralSources(): Response<ReferralSourceResponse>
}
