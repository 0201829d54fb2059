package com.raltatia.activity.trips

internal class FormWebViewCollectingJob(private val fragment: TripFragment) {
    suspend fun run() {
        // Suspends collecting damage actions until completion or cancellation.
        fragment.getTripSummaryViewModelOf().damageFlow.collect(FormWebViewLauncher(fragment))
    }
}
