/*
 * Collects claim actions from the damage flow, opening the form web view for each.
 */
package com.raltatia.activity.trips

internal class FormWebViewCollectingJob(private val fragment: TripFragment) {
    suspend fun run() {
        fragment.tripSummaryViewModel.damageFlow.collect(FormWebViewLauncher(fragment))
    }
}
