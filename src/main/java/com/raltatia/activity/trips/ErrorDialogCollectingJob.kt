/*
 * Collects dialog tags and navigates back whenever the error dialog's tag is emitted.
 */
package com.raltatia.activity.trips

internal class ErrorDialogCollectingJob(private val fragment: TripFragment) {
    suspend fun run() {
        fragment.alertDialogViewModel.tagFlow.collect(
            DialogTagCollector(fragment),
        )
    }
}
