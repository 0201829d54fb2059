/*
 * Lists and adds payment cards under one user id, with each call taking the Authorization header
 * value from the caller.
 */
package com.raltatia.api_getaround.api

import retrofit2.Response

import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.request.UserPaymentCreateRequest
import com.raltatia.api_getaround.model.response.UserPaymentCardsResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * API to interact with user payment card data
 */
interface UserPaymentCardsApi {
    @GET("users/{user_id}/payment_cards")
    suspend fun getPaymentCards(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("user_id") userId: String
    ): Response<UserPaymentCardsResponse>

    /**
     * Posts to the same collection path that the list reads from; the reply is a single
     * UserPaymentCard, not the updated list.
     */
    @POST("users/{user_id}/payment_cards")
    suspend fun create(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("user_id") userId: String,
        @Body request: UserPaymentCreateRequest
    ): Response<UserPaymentCard>
}
