package com.raltatia.composable.ui.screens.search

import android.annotation.SuppressLint
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.filters.CameraLocation
import app.filters.CarCategory
import app.filters.CategorizedCars
import app.filters.MapType
import app.filters.PricedCars
import app.filters.SearchCenter
import app.markets.MarketsUseCase
import com.raltatia.api_getaround.model.Market
import com.google.android.gms.maps.model.LatLng
import flags.FlagProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import logging.Logger
import preferences.AppPreferences

class SearchViewModel @Inject constructor(
    flagProvider: FlagProvider,
    appPreferences: AppPreferences,
    private val marketsUseCase: MarketsUseCase,
    /**
     * Current GPS location provider.
     */
    private val fusedLocationClient: GpsProvider
) : ViewModel() {

    val loadingFlow = MutableStateFlow(false)

    /**
     * With no replay, a trigger emitted while nothing collects is lost, so searchTrigger adds one
     * emission at collection start.
     */
    private val _searchTrigger = MutableSharedFlow<Unit>()

    // emits once on collection, then on every requested search
    val searchTrigger: Flow<Unit> = _searchTrigger.onStart { emit(Unit) }

    private val searchLocationTypeFlow: MutableStateFlow<MapType?> = MutableStateFlow(null)

    private val unspecifiedLocationFlow: Flow<Market?> = marketsUseCase.activeMarket

    private val permissionsFlow = MutableStateFlow(false)

    private val searchType: MutableStateFlow<SearchType?> = MutableStateFlow(null)

    // selected car category
    val categoryFlowState = MutableStateFlow(CarCategory.ALL)

    val setSearchValue = { search: SearchType? ->
        searchType.value = search
    }

    val searchValue = {
        searchType.value
    }

    private val gpsEnabled: () -> Boolean = { flagProvider.isEnabled() }

    val isSearchActive: () -> Boolean = { appPreferences.isSearchActive() }

    val clearSearchValue: () -> Unit = { searchType.value = null }

    // latest categorized cars with prices
    val validCarsWithPricesFlowState = MutableStateFlow<CategorizedCars?>(null)

    val filteredResultsFlow: Flow<PricedCars?> =
        combineTransform(
            validCarsWithPricesFlowState,
            categoryFlowState
        ) { categorizedCars: CategorizedCars?, category: CarCategory ->
            Logger.tag(TAG).debug("filteredResults ${categorizedCars != null}")
            // Null cars pass through as null. A category change re-filters the last cars without a
            // new search.
            emit(categorizedCars?.getCarsInCategory(category))
        }

    private var defaultZoom = 8f

    private val viewportBounds = MutableStateFlow(true)

    private val _searchCenterFromGps: Flow<LatLng?> =
        getCurrentGpsLocationFlow(viewModelScope)
            .map { gpsLocation: Location? ->
                gpsLocation?.let { LatLng(it.latitude, it.longitude) }
            }

    /**
     * Every GPS emission, including a null one, resets viewportBounds to true before the center is
     * built.
     */
    private val _automaticSearchCenter: Flow<SearchCenter?> =
        _searchCenterFromGps
            .map { latLng: LatLng? ->
                viewportBounds.emit(true)
                // The center uses defaultZoom, and its flag is true only when no load was running
                // as this location arrived. A null location gives a null center.
                latLng?.let { SearchCenter(CameraLocation(it, defaultZoom), !loadingFlow.value) }
            }

    /**
     * Market matching the current search location type.
     */
    val marketFlow: Flow<Market?> = searchLocationTypeFlow
        .flatMapLatest { type ->
            when (type) {
                is MapType.MapLocation ->
                    flowOf(
                        marketsUseCase.findByLatLng(type.latLng)
                    )
                is MapType.MapBounds ->
                    flowOf(
                        marketsUseCase.findByLatLng(type.latLngBounds.center)
                    )
                // The null initial type falls to the else branch, so nothing is emitted until a
                // type is set. Each new type drops the previous market source.
                MapType.UnspecifiedMapType ->
                    unspecifiedLocationFlow
                else ->
                    emptyFlow()
            }
        }
        .onEach { market ->
            Logger.tag(TAG).debug("Current market $market")
        }

    /**
     * get GPS location, may be null during first access.
     * @param labeledFlow scope the location updates run in
     * @returns GPS state Flow, may emit state change multiple times
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentGpsLocationFlow(labeledFlow: CoroutineScope): Flow<Location?> {
        return fusedLocationClient.getLocationFlow(labeledFlow)
    }

    fun setPermissions(hasPermission: Boolean) {
        viewModelScope.launch {
            Logger.tag(TAG).debug("setPermissions($hasPermission)")
            // A StateFlow ignores an unchanged value, so repeating the same permission state
            // notifies no collector.
            permissionsFlow.emit(hasPermission)
        }
    }

    fun setSearchLocationType(type: MapType) {
        viewModelScope.launch {
            Logger.tag(TAG).debug("setSearchLocationType($type)")
            // The type is stored before the trigger fires so that a triggered search sees it. A
            // search is triggered only while loadingFlow is true.
            searchLocationTypeFlow.emit(type)
            if (loadingFlow.value) {
                _searchTrigger.emit(Unit)
            }
        }
    }

    companion object {
        private const val TAG = "SearchRPM"
    }
}
