/*
 * Gson body for appending one photo: its URL, a waypoint, and an optional capture time sent under
 * the taken_at key.
 */
package com.raltatia.api_getaround.model.request

import com.raltatia.api_getaround.model.Waypoint
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class InspectionPhotoAppendRequest(
    val url: String = "",
    val waypoint: Waypoint?,
    @SerializedName(value = "taken_at") val takenAt: DateTime? = null,
)
