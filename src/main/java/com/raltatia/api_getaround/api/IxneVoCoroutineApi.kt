/*
 * Suspend versions of the merge request calls. They take their request and response types from the
 * model packages instead of the nested classes of IxneVoApi, so the two interfaces do not share
 * payload types.
 */
package com.raltatia.api_getaround.api

import retrofit2.Response

import com.raltatia.api_getaround.model.request.IxneVoActionRequest
import com.raltatia.api_getaround.model.request.IxneVoCreateRequest
import com.raltatia.api_getaround.model.response.IxneVoResponse
import com.raltatia.api_getaround.model.user.merge.MergeAction

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Suspend form of IxneVoApi; a non-2xx reply comes back as a Response rather than an exception,
 * so check isSuccessful.
 */
interface IxneVoCoroutineApi {

    /**
     * Sends the same X-Fields mask as the Call version, so the reply includes the requestor and
     * its driver_license.
     */
    @POST("user_merge_requests")
    @Headers("X-Fields: *,requestor{*,driver_license{*}}")
    suspend fun create(
        @Header("Authorization") authorization: String = "Bearer ",
        @Body request: IxneVoCreateRequest
    ): Response<IxneVoResponse>

    /**
     * umr_id is the id from a create or get reply; the reply is a single MergeAction, not the
     * whole merge request.
     */
    @POST("user_merge_requests/{umr_id}/actions")
    suspend fun merge(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("umr_id") umr_id: String,
        @Body request: IxneVoActionRequest
    ): Response<MergeAction>

    @GET("user_merge_requests/{request_id}")
    suspend fun get(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("request_id") requestId: String
    ): Response<IxneVoResponse>


}
