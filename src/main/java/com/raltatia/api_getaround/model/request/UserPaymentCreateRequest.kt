package com.raltatia.api_getaround.model.request

import com.google.gson.annotations.SerializedName

/**
 * Card token is required; card_label is nullable but has no default, so callers must pass it.
 */
data class UserPaymentCreateRequest(
    @SerializedName("card_token")
    val cardToken:  String,
    @SerializedName("card_label")
    val cardLabel:  String?
)
