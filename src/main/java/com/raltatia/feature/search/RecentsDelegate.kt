/*
 * Shows recently selected places. showRecents asks the view model to load them, and each list the
 * view model publishes is drawn on the fragment. The list has the current-location row, one row
 * per cached place and, only if the cache is not empty, the places logo.
 */
package com.raltatia.feature.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.raltatia.feature.search.PickupLocationSearchFragment.DataType
import logging.AppLogger
import addresses.CachedPlace

class RecentsDelegate(
    private val fragment: PickupLocationSearchFragment,
    private val viewModel: PickupLocationSearchViewModel,
) : LifecycleObserver {

    fun showRecents() {
        viewModel.getRecentlySelectedPlaces()
    }

    private fun updateRecents(recentPlacesList: List<CachedPlace>) {
        AppLogger.log("Recent locations from live data = $recentPlacesList")
        fragment.showSearchResults(
            mutableListOf<DataType>().apply {
                add(DataType.CurrentLocation)
                // For example, two cached places give four rows, while an empty cache gives only
                // the current-location row.
                addAll(recentPlacesList.map { DataType.CachedLocation(it) })
                // The places logo is only appended when there are recent places
                if (recentPlacesList.isNotEmpty()) {
                    add(DataType.PlacesLogo)
                }
            },
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        viewModel.recentPlaces.observe(fragment.viewLifecycleOwner) { recentPlacesList ->
            this.updateRecents(
                recentPlacesList,
            )
        }
    }
}
