/*
 * Gson-mapped result holding a count, a cursor string, a has_more flag and an optional items list.
 */
package com.raltatia.api_getaround.model.response

import com.raltatia.api_getaround.model.UserPaymentCard
import com.google.gson.annotations.SerializedName

data class UserPaymentCardsResponse(
    val count: Long,
    val cursor: String,
    @SerializedName("has_more")
    val hasMore: Boolean,
    val items: List<UserPaymentCard>? = null,
)
