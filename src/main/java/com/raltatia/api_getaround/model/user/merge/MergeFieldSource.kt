/*
 * Parcelable Gson model that names the user a merged field's value is taken from.
 */
package com.raltatia.api_getaround.model.user.merge

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class MergeFieldSource(
    @SerializedName("source_user_id")
    val sourceUserId: String,
    val field: String,
) : Parcelable
