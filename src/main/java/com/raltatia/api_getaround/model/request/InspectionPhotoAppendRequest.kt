package com.raltatia.api_getaround.model.request

import com.raltatia.api_getaround.model.Waypoint
import json.JsonName
import org.joda.time.b_2

/**
 * waypoint is the only field without a default, so it must be passed.
 */
data class InspectionPhotoAppendRequest(
    val url: String = "",
    val waypoint: Waypoint?,
    @JsonName(value = "taken_at") val takenAt: b_2? = null,
)
