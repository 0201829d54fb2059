/*
 * Collects the trip summary's concern events, showing the claim dialog for each claim event.
 */
package com.raltatia.activity.trips

internal class ClaimEventCollectingJob(private val fragment: TripFragment) {
    suspend fun run() = fragment.tripSummaryViewModel
        .concernFlow
        .collect(SubmenuEventCollector(fragment))
}
