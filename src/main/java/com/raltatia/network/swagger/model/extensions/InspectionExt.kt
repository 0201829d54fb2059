/*
 * Classifies inspection reports by type and source, and inspections by trip context. It also
 * converts a legacy inspection comment into the API InspectionComment. Type and context checks are
 * exact string matches, while source checks ignore case.
 */
@file:JvmName("InspectionExtKt")

package com.raltatia.network.swagger.model.extensions

import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.InspectionServerType
import com.raltatia.api_getaround.model.InspectionSource
import com.raltatia.api_getaround.model.Velocity
import com.raltatia.api_getaround.model.Waypoint

fun InspectionReport.isWalkaroundReport(): Boolean {
    // A type equal to either the literal WALK_AROUND or the enum's serverValue counts as a
    // walkaround.
    val walkaround = "WALK_AROUND"
    return type == walkaround || type == InspectionServerType.WALKAROUND.serverValue
}

fun InspectionReport.isFuelReport(): Boolean {
    return type == InspectionServerType.FUEL.serverValue
}

fun InspectionReport.isFromConnect(): Boolean {
    return source.equals(InspectionSource.CONNECT.sourceType, ignoreCase = true)
}

fun InspectionReport.isFromBLE(): Boolean {
    return source.equals(InspectionSource.BLE.sourceType, ignoreCase = true)
}

fun Inspection.isStartTrip(): Boolean {
    return context == "START_OF_TRIP"
}

fun Inspection.isEndTrip(): Boolean {
    return context == "END_OF_TRIP"
}

/**
 * Extension function to convert a legacy InspectionComment to the API InspectionComment.
 */
fun InspectionComment.Companion.fromComment(
    comment: com.raltatia.api_old.getaround3.model.data.InspectionComment
): InspectionComment {
    // The legacy location supplies every waypoint field: latitude, longitude and altitude form the
    // geopoint, its date becomes recorded_at and its speed becomes the velocity.
    val loc = comment.location
    val waypoint = Waypoint.create(
        geopoint = GeoPoint.create(
            altitude = loc.altitude,
            lat = loc.latitude,
            lon = loc.longitude
        ),
        recorded_at = loc.date,
        velocity = Velocity(
            speed = loc.speed
        )
    )
    // left_at becomes the time the comment was written.
    return InspectionComment(
        text = comment.text,
        waypoint = waypoint,
        written_at = comment.left_at
    )
}
