/*
 * Keeps the trip submenu layout fed with item lists; run returns Nothing, so it ends only by
 * cancellation or exception.
 */
package com.raltatia.activity.trips

internal class SubmenuItemsCollectingJob(private val fragment: TripFragment) {
    suspend fun run(): Nothing = fragment.tripSubmenuViewModel
        .items
        .collect(SubmenuItemsCollector(fragment))
}
