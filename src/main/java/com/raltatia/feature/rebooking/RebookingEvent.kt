package com.raltatia.feature.rebooking

import com.raltatia.api_getaround.model.Trip

/**
 * PickupIssuesViewModel consumes these events.
 */
sealed interface RebookingEvent {
    data class SetTrip(val trip: Trip) : RebookingEvent
    data class SelectIssue(val issue: RebookingIssue) : RebookingEvent
}
