/*
 * Gson body for appending one comment: its text, a waypoint, and an optional write time sent under
 * the written_at key.
 */
package com.raltatia.api_getaround.model.request

import com.raltatia.api_getaround.model.Waypoint
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class InspectionCommentAppendRequest(
    val text: String?,
    @SerializedName(value = "written_at") val writtenAt: DateTime? = null,
    val waypoint: Waypoint?
)
