/*
 * Declares Retrofit calls that create, update and read users and link online identifications, each
 * as a Call run by execute or enqueue. Unlike the trip interfaces, authorization has no default
 * and must always be passed.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserId
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {
    @POST("users")
    fun create(
        @Header("Authorization") authorization: String,
        @Body user: User
    ): Call<User>

    /**
     * Posts no body. A null accessTokenFacebook drops the X-Access-Token header from the request.
     */
    @POST("users")
    fun createEmtpy(
        @Header("Authorization") authorization: String,
        @Header("X-Access-Token") accessTokenFacebook: String? = null
    ): Call<User>

    @PATCH("users/{user_id}")
    fun update(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: String,
        @Body user: User
    ): Call<User>

    @POST("users/{user_id}/online_identifications")
    fun createOnlineIdentifications(
        @Header("Authorization") authorization: String,
        @Header("X-Access-Token") accessTokenFacebook: String,
        @Path("user_id") userId: String,
    ): Call<OnlineIdentification>

    /**
     * Relative path, appended to the base URL's path, whereas the /users/me calls below resolve
     * from the host root.
     */
    @GET("users/{user_id}")
    fun get(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: String,
        @Query("fields") params: String = "*,online_identifications{*},uses{*},roles,address,is_tlc_approved",
    ): Call<User>

    @GET("/users/me")
    fun me(
        @Header("Authorization") authorization: String,
        @Query("fields") params: String = "created_at,driver_license{*},email,email_verified,id,marketing{*},name{*},online_identifications{*},phone_number,phone_number_verified,photo,status,status_reasons{*},tos_accepted,updated_at,uses{*},roles,paypal_email,is_tlc_approved",
    ): Call<User>

    /**
     * Same endpoint as me, but asks only for id and decodes the result into UserId.
     */
    @GET("/users/me")
    fun myId(
        @Header("Authorization") authorization: String,
        @Query("fields") params: String = "id",
    ): Call<UserId>

    /**
     * Reads the current user with a field list that covers only online identifications, decoded
     * into OnlineIdentification.Response.
     */
    @GET("/users/me")
    fun getOnlineIdentifications(
        @Header("Authorization") authorization: String,
        @Query("fields") params: String = "online_identifications{id,provider,external_id,provider}",
    ): Call<OnlineIdentification.Response>
}
