package com.raltatia.activity.trips

internal class SubmenuItemsCollectingJob(private val fragment: TripFragment) {
    suspend fun run() = fragment.getTripSubmenuViewModelOf()
        .items
        .collect(SubmenuItemsCollector(fragment))
}
