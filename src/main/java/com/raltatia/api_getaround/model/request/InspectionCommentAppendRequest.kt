package com.raltatia.api_getaround.model.request

import com.raltatia.api_getaround.model.Waypoint
import json.JsonName
import org.joda.time.b_2

/**
 * text and waypoint have no default and must be passed, even as null.
 */
data class InspectionCommentAppendRequest(
    val text: String?,
    @JsonName(value = "written_at") val writtenAt: b_2? = null,
    val waypoint: Waypoint?
)
