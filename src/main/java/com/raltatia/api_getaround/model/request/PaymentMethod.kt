/*
 * Gson request body naming a card and an optional profile, with profileType defaulting to
 * "GETAROUND" when omitted.
 */
package com.raltatia.api_getaround.model.request

import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    val card: String?,
    @field:SerializedName("profile_id") val profileID: String? = null,
    @field:SerializedName("profile_type") val profileType: String = "GETAROUND"
)
