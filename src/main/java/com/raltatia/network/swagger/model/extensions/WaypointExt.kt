package com.raltatia.network.swagger.model.extensions

import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.api_old.getaround3.model.protocol.CarsLocateResponse
import org.joda.time.format.b_2

fun Waypoint.toCarsLocate(dateTimeFormatter: b_2): CarsLocateResponse {
    val result = CarsLocateResponse()

    // A missing geopoint leaves both coordinates null.
    result.latitude = geopoint?.lat?.toDouble()
    result.longitude = geopoint?.lon?.toDouble()
    result.last_modified = dateTimeFormatter.g(recorded_at)

    return result
}
