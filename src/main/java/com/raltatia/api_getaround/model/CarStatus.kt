/*
 * Describes a car's status as returned by the API, with optional reasons and display labels, and
 * is parcelled by the Parcelize plugin. Every field defaults to null, so a missing JSON key leaves
 * that field null.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CarStatus(
        val value: String? = null,
        val reasons: List<CarStatusReason>? = null,
        val label: String? = null,
        @SerializedName("description_label")
        val descriptionLabel: String? = null,
        @SerializedName("ticket_id")
        val ticketId: String? = null
) : Parcelable {

    companion object {
        // car status values
        const val ACTIVE = "ACTIVE"
        const val LIMITED = "LIMITED"
        const val DELISTED = "DELISTED"
        const val LOST = "LOST"
        const val LEAD = "LEAD"
        const val ONBOARDING = "ONBOARDING"
        const val OFFBOARDING = "OFFBOARDING"
        const val SCHEDULING = "SCHEDULING"
        const val LAUNCHING = "LAUNCHING"
        const val RESCUING = "RESCUING"
    }
}
