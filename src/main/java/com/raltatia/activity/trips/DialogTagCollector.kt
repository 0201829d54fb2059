package com.raltatia.activity.trips

import kotlinx.coroutines.flow.FlowCollector

internal class DialogTagCollector(
    private val fragment: TripFragment,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Each emission navigates back only when it is the tag of the error dialog.
        if (value == "TAG_ERROR_DIALOG") {
            fragment.requireActivity().onBackPressed()
        }
    }
}
