/*
 * Request body that Gson serializes as one action_type string plus a user_ids list.
 */
package com.raltatia.api_getaround.model.request

import com.google.gson.annotations.SerializedName

data class IxneVoActionRequest(

    @SerializedName("action_type")
    val actionType: String,

    @SerializedName("user_ids")
    val userIds: List<String>,
)
