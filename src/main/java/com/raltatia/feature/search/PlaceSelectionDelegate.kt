/*
 * Connects the pickup screen's text search to the view model and back. Typed queries and chosen
 * addresses are passed to the view model, and the suggestion and place-detail results it publishes
 * are observed and drawn on the fragment. Suggestions become a list that starts with the
 * current-location row, followed by one row per suggestion. A failed lookup clears the list. A
 * resolved place is saved to the cache before it is selected, while a failure is only printed.
 */
package com.raltatia.feature.search

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.raltatia.feature.search.PickupLocationSearchFragment.DataType
import evtevel.libraries.platform.sdk.models.PickUpLocation
import logging.AppLogger
import kotlin.collections.plus

class PlaceSelectionDelegate(
    private val fragment: PickupLocationSearchFragment,
    private val viewModel: PickupLocationSearchViewModel,
) : LifecycleObserver {

    fun onQueryChanged(query: String) {
        viewModel.setQuery(query)
    }

    fun onAddressSelected(address: String) {
        viewModel.fetchPlaceDetails(address)
    }

    private fun updateSuggestions(result: Result<Set<String>>) {
        if (result.isSuccess) {
            val suggestions = result.getOrDefault(setOf())
            // The places logo is only appended when there are suggestions
            val results = if (suggestions.isEmpty()) {
                listOf(DataType.CurrentLocation) + suggestions.map { DataType.PlaceSearch(it) }
            } else {
                // For example, three suggestions give five rows: the current-location row, three
                // place rows and the logo.
                listOf(DataType.CurrentLocation) +
                    suggestions.map { DataType.PlaceSearch(it) } +
                    DataType.PlacesLogo
            }
            fragment.showSearchResults(results)
        } else {
            // On failure even the current-location row is left out, so the list is empty.
            fragment.showSearchResults(listOf())
        }
    }

    private fun handleSelectedPlace(result: Result<PickUpLocation>) {
        AppLogger.log("Place details selected = $result")
        if (result.isSuccess) {
            val pickUpLocation = result.getOrDefault(null)
            if (pickUpLocation != null) {
                viewModel.saveSelectedLocationToCache(pickUpLocation)
                fragment.selectPickupLocation(pickUpLocation)
            }
        } else {
            result.exceptionOrNull()?.printStackTrace()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        viewModel.suggestions.observe(fragment.viewLifecycleOwner) { result -> updateSuggestions(result) }
        viewModel.pickUpLocation.observe(fragment.viewLifecycleOwner) { result -> handleSelectedPlace(result) }
    }
}
