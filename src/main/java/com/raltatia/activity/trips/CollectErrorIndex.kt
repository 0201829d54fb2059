/*
 * Shows each non-null error value from the trip summary flow on the fragment's root view.
 */
package com.raltatia.activity.trips

internal suspend fun collectErrorIndex(fragment: TripFragment) {
    // Suspends until the flow ends or the calling coroutine is cancelled.
    fragment.tripSummaryViewModel.errorMessageFlow.collect { errorIndex ->
        errorIndex?.let { fragment.rootView.showErrorText(it) }
    }
}
