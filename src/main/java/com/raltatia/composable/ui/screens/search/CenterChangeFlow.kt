/*
 * Turns a MapType into SearchCenter values sent to the given collector. A map location or bounds
 * gives one center, built from the point or from the bounds' center with the model's zoomLevel,
 * and animated only while loadingState is false. The unspecified type hands over to the model's
 * automatic center flow, and any other type emits nothing.
 */
package com.raltatia.composable.ui.screens.search

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import app.filters.CameraLocation
import app.filters.MapType
import app.filters.SearchCenter
import timber.log.Timber

internal class CenterChangeFlow(private val model: SearchViewModel) {
    suspend operator fun invoke(collector: FlowCollector<SearchCenter?>, value: MapType) {
        Timber.tag("SearchRPM").d("_automaticSearchCenter $value")

        // emitAll returns only when the chosen flow completes, so in the unspecified case this
        // call keeps running for as long as that flow does.
        collector.emitAll(
            when (value) {
                is MapType.MapLocation -> flowOf(
                    SearchCenter
                        (
                        cameraLocation = CameraLocation(value.latLng),
                        animate = !model.loadingState.value
                    )
                )
                MapType.UnspecifiedMapType -> SearchViewModel.AutomaticSearchCenterFlow(
                    gpsSearchCenter = model.searchCenterFlow,
                    model = model
                )
                is MapType.MapBounds -> flowOf(
                    SearchCenter(
                        cameraLocation = CameraLocation(value.latLngBounds.center, model.zoomLevel),
                        animate = !model.loadingState.value
                    )
                )
                else -> emptyFlow()
            }
        )
    }
}
