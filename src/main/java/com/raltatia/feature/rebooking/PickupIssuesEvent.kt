/*
 * Names the two inputs of the pickup issues screen: the trip to work on and a chosen rebooking
 * issue.
 */
package com.raltatia.feature.rebooking

import com.raltatia.api_getaround.model.Trip

/**
 * PickupIssuesViewModel consumes these events.
 */
sealed interface PickupIssuesEvent {
    data class SetTrip(val trip: Trip) : PickupIssuesEvent
    data class SelectIssue(val issue: RebookingIssue) : PickupIssuesEvent
}
