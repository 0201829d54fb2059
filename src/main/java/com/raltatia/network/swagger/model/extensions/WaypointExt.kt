/*
 * Builds a legacy locate response from a waypoint's coordinates and recording time.
 */
package com.raltatia.network.swagger.model.extensions

import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.api_old.getaround3.model.protocol.CarsLocateResponse
import org.joda.time.format.DateTimeFormatter

fun Waypoint.toCarsLocate(dateTimeFormatter: DateTimeFormatter): CarsLocateResponse {
    val result = CarsLocateResponse()

    result.latitude = geopoint?.lat?.toDouble()
    result.longitude = geopoint?.lon?.toDouble()
    // The recording time is rendered as text by the caller's formatter.
    result.last_modified = dateTimeFormatter.print(recorded_at)

    return result
}
