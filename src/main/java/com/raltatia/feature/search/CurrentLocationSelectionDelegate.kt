/*
 * Turns a current-location request into a pickup selection: useCurrentLocation only asks the view
 * model to search, and each coordinates value the view model later publishes is wrapped in a
 * PickUpLocation, passed to the fragment as the chosen place, and logged.
 */
package com.raltatia.feature.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import evtevel.libraries.platform.sdk.models.PickUpLocation
import logging.AppLogger

class CurrentLocationSelectionDelegate(
    private val fragment: PickupLocationSearchFragment,
    private val viewModel: PickupLocationSearchViewModel,
) : LifecycleObserver {

    fun useCurrentLocation() {
        viewModel.searchByCurrentLocation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        viewModel.coordinates.observe(fragment.viewLifecycleOwner) { coordinates ->
            fragment.selectPickupLocation(PickUpLocation("", coordinates))
            AppLogger.log("Current location from live data = $coordinates")
        }
    }
}
