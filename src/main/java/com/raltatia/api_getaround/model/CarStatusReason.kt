/*
 * Describes one reason behind a car status, with every field optional and description_label mapped
 * by Gson; it is parcelled by Parcelize.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CarStatusReason(
        @SerializedName("description_label")
        val descriptionLabel: String? = null,
        val label: String? = null,
        val value: String? = null
) : Parcelable
