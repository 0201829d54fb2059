/*
 * Sends the model's GPS-based location flow into the collector when the flag is true, or a single
 * null when it is false; emitAll suspends until that flow completes.
 */
package com.raltatia.composable.ui.screens.search

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class UserLocationFlow(private val model: SearchViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Location?>, value: Boolean) {
        collector.emitAll(
            when (value) {
                true -> SearchViewModel.SearchCenterFromGpsFlow(model.locationFlow)
                false -> flowOf(null)
            }
        )
    }
}
