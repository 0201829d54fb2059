/*
 * Parcelable role that pairs a label id, read from the JSON key label_id, with its value.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class UserRole(
    @SerializedName("label_id")
    val labelId: String,
    val value: String
) : Parcelable
