/*
 * Describes a car battery's status, label id maps, voltage and update time as a Parcelable filled
 * by Gson. The Joda DateTime field is parcelled through Java serialization.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import com.google.gson.annotations.SerializedName

@Parcelize
data class CarBattery(
    val status: String? = null,
    @SerializedName("status_description_label_ids")
    val statusDescriptionLabelIds: Map<String, String>? = null,
    @SerializedName("status_label_ids")
    val statusLabelIds: Map<String, String>? = null,
    @SerializedName("updated_at")
    val updatedAt: DateTime? = null,
    val voltage: Float? = null
) : Parcelable {

    /**
     * These are plain vals rather than const, so Java callers reach them through getters on
     * CarBattery.Companion.
     */
    companion object {
        // Model status values
        val STATUS_UNAVAILABLE = "UNAVAILABLE"
        val STATUS_GOOD = "GOOD"
        val STATUS_WARNING = "WARNING"
        val STATUS_CRITICAL = "CRITICAL"
    }
}
