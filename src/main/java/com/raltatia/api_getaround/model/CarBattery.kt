package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.b_2
import serialization.JsonField

/**
 * Every field defaults to null, so an empty battery report still builds.
 */
@Parcelize
data class CarBattery(
    val status: String? = null,
    @JsonField("status_description_label_ids")
    val statusDescriptionLabelIds: Map<String, String>? = null,
    @JsonField("status_label_ids")
    val statusLabelIds: Map<String, String>? = null,
    @JsonField("updated_at")
    val updatedAt: b_2? = null,
    val voltage: Float? = null
) : Parcelable {

    /**
     * status is a plain String, so values outside these four are not rejected.
     */
    companion object {
        // Model status values
        val STATUS_UNAVAILABLE = "UNAVAILABLE"
        val STATUS_GOOD = "GOOD"
        val STATUS_WARNING = "WARNING"
        val STATUS_CRITICAL = "CRITICAL"
    }
}
