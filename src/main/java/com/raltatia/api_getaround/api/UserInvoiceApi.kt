/*
 * Fetches one user's invoices, with fields choosing the attributes returned; the Authorization
 * header is fixed in the annotation, so callers cannot pass one per call.
 */
package com.raltatia.api_getaround.api

import retrofit2.Response

import com.raltatia.api_getaround.model.InvoiceList

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface UserInvoiceApi {

    @GET("/users/{user_id}/invoices")
    @Headers("Authorization: Bearer ")
    suspend fun get(
        @Path("user_id") userId: String,
        @Query("fields") fields: String
    ): Response<InvoiceList>

}
