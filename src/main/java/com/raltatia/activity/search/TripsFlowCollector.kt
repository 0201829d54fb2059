package com.raltatia.activity.search

import kotlinx.coroutines.flow.collectLatest

internal class TripsFlowCollector(private val fragment: SearchFragment) {
    suspend fun run() {
        // A newer state cancels any handler still running for the previous one.
        fragment.viewModel.rideshareState().collectLatest {
            RideshareStateCollector(fragment).collect(it)
        }
    }
}
