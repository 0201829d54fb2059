/*
 * Request body with a required requestor_id; merge_type and return_url default to null, and Gson
 * by default leaves null fields out of its output.
 */
package com.raltatia.api_getaround.model.request

import com.google.gson.annotations.SerializedName

data class IxneVoCreateRequest(

    @SerializedName("requestor_id")
    val requestorId: String,

    /* .. Optional fields .. */

    @SerializedName("merge_type")
    val mergeType: String? = null,

    @SerializedName("return_url")
    val returnUrl: String? = null,
)
