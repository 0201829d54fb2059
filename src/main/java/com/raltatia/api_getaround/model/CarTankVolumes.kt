/*
 * Holds a fuel tank reading: percent, current and total volume, its source and update time. Every
 * field is nullable, and the class is parcelled by Parcelize.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class CarTankVolumes (
        val percent: Int? = null,
        val current: Float? = null,
        val total: Float? = null,
        val source: FuelSource? = null,
        @SerializedName("updated_at")
        val updatedAt: DateTime? = null
): Parcelable
