package com.raltatia.api_getaround.api

import a40.Response

import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.request.UserPaymentCreateRequest
import com.raltatia.api_getaround.model.response.UserPaymentCardsResponse

import d40.Body
import d40.GET
import d40.Header
import d40.POST
import d40.Path

/**
 * API to interact with user payment card data
 */
interface UserPaymentCardsApi {
    /**
     * Returns every card in a wrapper response, while create returns a single UserPaymentCard.
     */
    @GET("users/{user_id}/payment_cards")
    suspend fun getPaymentCards(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("user_id") userId: String
    ): Response<UserPaymentCardsResponse>

    @POST("users/{user_id}/payment_cards")
    suspend fun create(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("user_id") userId: String,
        @Body request: UserPaymentCreateRequest
    ): Response<UserPaymentCard>
}
