package com.raltatia.api_getaround.model.request

import serialization.Json

/**
 * Unless given, profileID is null and profileType is "GETAROUND".
 */
data class PaymentMethod(
    val card: String?,
    @field:Json("profile_id") val profileID: String? = null,
    @field:Json("profile_type") val profileType: String = "GETAROUND"
)
