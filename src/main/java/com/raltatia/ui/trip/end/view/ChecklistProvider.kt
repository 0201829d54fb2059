/*
 * Supplies the end-trip checklist entries for a trip, which may be null.
 */
package com.raltatia.ui.trip.end.view

import com.raltatia.api_getaround.model.Trip
import endtrip.EndTripChecklistItem

interface ChecklistProvider {
    fun getChecklistItems(trip: Trip?): Collection<EndTripChecklistItem>
}
