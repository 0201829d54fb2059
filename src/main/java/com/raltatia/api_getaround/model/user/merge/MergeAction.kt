/*
 * Parcelable Gson model of one merge action: a required action type string plus an optional list
 * of field sources and an optional list of user ids, each read from its snake_case JSON key.
 */
package com.raltatia.api_getaround.model.user.merge

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class MergeAction(
    @SerializedName("action_type")
    val actionType: String,
    @SerializedName("field_source_list")
    val fieldSourceList: List<MergeFieldSource>?,
    @SerializedName("user_ids")
    val userIds: List<String>?
) : Parcelable
