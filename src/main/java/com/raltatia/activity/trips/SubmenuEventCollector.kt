/*
 * Reacts to concern events by showing the fragment's claim dialog.
 */
package com.raltatia.activity.trips

import kotlinx.coroutines.flow.FlowCollector

internal class SubmenuEventCollector(
    private val fragment: TripFragment,
) : FlowCollector<TripViewModel.ConcernEvent> {
    override suspend fun emit(value: TripViewModel.ConcernEvent) {
        // Only CLAIM triggers an action; every other event value is dropped.
        when (value) {
            TripViewModel.ConcernEvent.CLAIM -> fragment.showClaimDialog()
            else -> {}
        }
    }
}
