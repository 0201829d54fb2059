/*
 * Calls the user_merge_requests endpoints through Retrofit Call objects, which the caller runs
 * with execute or enqueue. The id in the MergeResponse that create returns is the value later
 * passed as umr_id to merge and as request_id to get, since both paths name the same record.
 */
package com.raltatia.api_getaround.api

import retrofit2.Call

import android.annotation.SuppressLint
import android.os.Parcelable

import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeAction

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

import kotlinx.parcelize.Parcelize

interface IxneVoApi {

    @POST("user_merge_requests")
    @Headers("X-Fields: *,requestor{*,driver_license{*}}")
    fun create(@Header("Authorization") authorization: String,
               @Body request: CreateRequest): Call<MergeResponse>

    @POST("user_merge_requests/{umr_id}/actions")
    fun merge(@Header("Authorization") authorization: String,
              @Path("umr_id") umr_id: String,
              @Body request: MergeRequest): Call<MergeAction>

    @GET("user_merge_requests/{request_id}")
    fun get(@Header("Authorization") authorization: String,
            @Path("request_id") requestId: String): Call<MergeResponse>

    /**
     * Parcelize generates the Parcelable code, so lint's missing-CREATOR warning is suppressed;
     * actions and primary_user may be null, but requestor may not.
     */
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class MergeResponse(
        val id: String,
        val type: String,
        val status: String,
        val email: String,
        val actions: List<MergeAction>?,
        val primary_user: User?,
        val requestor: User
    ) : Parcelable

    data class CreateRequest(
        val requestor_id: String,
        val merge_type: String? = null,
        val return_url: String? = null
    )

    /**
     * Body for merge: the action to apply and the ids of the users it covers.
     */
    data class MergeRequest(
        val action_type: String,
        val user_ids: List<String>
    )

}
