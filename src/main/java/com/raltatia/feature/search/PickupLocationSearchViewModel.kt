/*
 * Backs a pickup-location search screen. Text passed to setQuery is debounced and turned into
 * autocomplete suggestions. A chosen suggestion is resolved by fetchPlaceDetails into a
 * PickUpLocation, which is cached and published. fetchPlaceDetails relies on the session stored by
 * an earlier successful lookup. Current-location search emits a PermissionSource event instead of
 * coordinates when GPS or the location permission is missing.
 */
package com.raltatia.feature.search

import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import addresses.CachedPlace
import api.keys.AppConfig
import app.crashreport.CrashReporter
import app.geocoding.AddressGeocoder
import evtevel.libraries.platform.android.model.Coordinates
import evtevel.libraries.platform.sdk.models.PickUpLocation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import logging.Logger2
import app.filters.PermissionSource
import app.places.PlacesAutocomplete

class PickupLocationSearchViewModel @Inject constructor(
    private val placesSDKApi: PlacesAutocomplete,
    private val geoCoderApi: AddressGeocoder,
    private val configs: AppConfig
) : ViewModel() {

    /**
     * Holds the query keys of the latest lookup, or the error it raised.
     */
    private val mutableSuggestions = MutableLiveData<Result<Set<String>>>()
    val suggestions: LiveData<Result<Set<String>>> = mutableSuggestions

    private val mutablePickUpLocation = MutableLiveData<Result<PickUpLocation>>()
    val pickUpLocation: LiveData<Result<PickUpLocation>> = mutablePickUpLocation

    private val mutableCoordinates = MutableLiveData<Coordinates>()
    val coordinates: LiveData<Coordinates> = mutableCoordinates

    private val mutableRecentPlaces = MutableLiveData<List<CachedPlace>>()
    val recentPlaces: LiveData<List<CachedPlace>> = mutableRecentPlaces

    /**
     * With no replay, an event emitted while nothing collects eventFlow is dropped.
     */
    private val mutableEvents = MutableSharedFlow<PermissionSource>()
    internal val eventFlow = mutableEvents.asSharedFlow()

    /**
     * Each setQuery replaces the value, and StateFlow ignores a value equal to the current one.
     */
    private val queryStateFlow = MutableStateFlow("")

    /**
     * Written by each successful lookup and read by fetchPlaceDetails, so details come from the
     * most recent session.
     */
    private lateinit var currentAutoCompleteSession: PlacesAutocomplete.AutoCompleteResults

    /**
     * distinctUntilChanged runs before the blank filter, so typing "abc", clearing it and typing
     * "abc" again starts a new lookup. The initial empty value never reaches the lookup.
     */
    init {
        // Debounced autocomplete lookup for non-blank queries
        queryStateFlow
            .debounce(800)
            .distinctUntilChanged()
            .filter { it.isNotBlank() }
            .mapLatest { query ->
                if(query.isBlank()) return@mapLatest

                try {
                    // mapLatest cancels this await when a newer query arrives, so only the newest
                    // query's result is published.
                    currentAutoCompleteSession = placesSDKApi.autocomplete(query).await()
                    mutableSuggestions.value = Result.success(currentAutoCompleteSession.queryKeys)
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation by mapLatest or viewModelScope is not
                    // published as a failed lookup.
                    throw e
                } catch (e: Exception) {
                    // A failed lookup is logged and published as a failure.
                    CrashReporter.logException(e)
                    mutableSuggestions.value = Result.failure(e)
                }
            }
            .launchIn(viewModelScope)
    }

    fun getRecentlySelectedPlaces() {
        viewModelScope.launch {
            // The cache is read on IO, and the result is assigned back on viewModelScope's main
            // dispatcher.
            mutableRecentPlaces.value = withContext(Dispatchers.IO) {
                geoCoderApi.getCachedPlaces()
            }
        }
    }

    fun saveSelectedLocationToCache(pickUpLocation: PickUpLocation) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                geoCoderApi.cacheSelectedPlace(
                    CachedPlace(pickUpLocation.address, pickUpLocation.coordinates)
                )
            }
        }
    }

    fun searchByCurrentLocation() = viewModelScope.launch {
        Logger2.AppLogger.tag("SearchRPM").log("searchByCurrentLocation")
        // GPS is checked first, so with both GPS and permission missing only GLOBAL_SETTINGS is
        // emitted.
        if (!configs.isGpsEnabled()) {
            mutableEvents.emit(PermissionSource.GLOBAL_SETTINGS)
            return@launch
        }
        if (!configs.hasFineLocationPermission()) {
            mutableEvents.emit(PermissionSource.NATIVE_PERMISSION)
            return@launch
        }
        // A null last-known location publishes nothing, and errors are only logged, so observers
        // see no change in either case.
        try {
            (withContext(Dispatchers.IO) { geoCoderApi.getLastKnownLocation().await() })
                ?.also {
                    mutableCoordinates.value = it
                }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    fun setQuery(query: String) {
        queryStateFlow.value = query
    }

    fun fetchPlaceDetails(address: String) {
        viewModelScope.launch {
            try {
                // Before any lookup succeeds, this lateinit read throws and is caught below as a
                // failure.
                currentAutoCompleteSession
                    .fetchPickUpLocation(address).await()
                    .let {
                        // Caching runs in its own coroutine, so it does not delay publishing the
                        // result.
                        saveSelectedLocationToCache(it)
                        mutablePickUpLocation.value = Result.success(it)
                    }
            } catch (e: Exception) {
                // The address becomes the wrapper's message, recording which suggestion failed.
                CrashReporter.logException(Exception(address, e))
                mutablePickUpLocation.value = Result.failure(e)
            }
        }
    }
}
