package com.raltatia.api_getaround.api

import a40.Response

import com.raltatia.api_getaround.model.InvoiceList

import d40.GET
import d40.Headers
import d40.Path
import d40.Query

interface UserInvoiceApi {

    /**
     * Authorization is fixed by the annotation, so no per-call token can be passed.
     */
    @GET("/users/{user_id}/invoices")
    @Headers("Authorization: Bearer ")
    suspend fun get(
        @Path("user_id") userId: String,
        @Query("fields") fields: String
    ): Response<InvoiceList>

}
