/*
 * Holds the state of a car search screen and turns it into searches. A search runs when the
 * booking times change or the search trigger fires, but only once a location type has resolved to
 * a search centre and the device is online. The centre, the device's market and the user's
 * position are all derived from the chosen location type, the location permission and device
 * locations. Filters are edited in staged lists and reach a search only after commitFilters copies
 * them into the applied lists. A successful result is categorized into
 * validCarsWithPricesFlowState and then cut by category in filteredResultsFlow, while the UI gets
 * one-off events through shared flows and channels.
 */
package com.raltatia.composable.ui.screens.search

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.search.SearchAnalytics
import antitheft.AntiTheftConfig
import booking.defaultBookingPeriod
import com.raltatia.api_getaround.model.Market
import com.raltatia.api_getaround.model.extensions.isRideshareUser
import com.raltatia.api_getaround.model.hasValidCenter
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.core.analytics.AlertTracker
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.network.model.SearchResult
import com.raltatia.util.Clock
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import api.keys.AppConfig
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.filters.CameraLocation
import preferences.AppPreferences
import logging.Logger
import app.filters.PricedCars
import app.filters.CategorizedCars
import app.filters.CarCategory
import filters.CategorizedResults
import app.filters.FilterItem
import app.filters.FilterParamType
import app.filters.MapType
import app.filters.SearchCenter
import filters.SearchResultsState
import app.filters.SettingsScreen as SettingsDestination
import app.ext.throttleFirst as throttle
import timber.log.Timber
import app.location.CurrentLocationWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.markets.MarketsUseCase
import app.markets.isWithinRadius as containsLocation
import app.network2.ConnectivityChecker
import app.network2.NetworkResult
import app.network2.UserSession
import app.repo.CarCategoryRepo
import app.repo.CarFeatureRepo
import app.search.AntiTheftMarketFilter as AntiTheftChecker
import app.search.SearchResultsWithMarkets
import app.search.SearchUseCase

/**
 * The primary constructor takes plain values and lambdas. isConnected, hasSystemLocationAccess and
 * searchActive are evaluated on each call, so they reflect the current state. isRideshare and
 * userId are fixed for the life of the view model.
 */
@SuppressLint("StaticFieldLeak")
@HiltViewModel
class SearchViewModel constructor(
    private val searchUseCase: SearchUseCase,
    private val marketsUseCase: MarketsUseCase,
    private val isConnected: () -> Boolean,
    private val launchDarklyManager: LaunchDarklyManager,
    private val hasSystemLocationAccess: () -> Boolean,
    private val searchActive: () -> Boolean,
    private val isRideshare: Boolean,
    private val userId: String?,
    private val analyticsManager: AnalyticsManager,
    private val dialogTracker: AlertTracker,
    private val currentLocationWrapper: CurrentLocationWrapper,
    private val antiTheftChecker: (SearchResultsWithMarkets) -> Boolean,
    private val clock: Clock,
) : ViewModel() {

    /**
     * Adapts injected services to the primary constructor. Connectivity, the GPS config and the
     * search-active preference are wrapped in lambdas. The rideshare status is false when there is
     * no user. The anti-theft checker is built from the markets in a JSON feature flag, and a new
     * Clock is created.
     */
    @Inject constructor(
        @ApplicationContext context: Context,
        searchUseCase: SearchUseCase,
        marketsUseCase: MarketsUseCase,
        networkMonitor: ConnectivityChecker,
        launchDarklyManager: LaunchDarklyManager,
        configs: AppConfig,
        userProvider: UserSession,
        analyticsManager: AnalyticsManager,
        dialogTracker: AlertTracker,
        appPreferences: AppPreferences,
    ) : this(
        searchUseCase = searchUseCase,
        marketsUseCase = marketsUseCase,
        isConnected = { networkMonitor.isOnline() },
        launchDarklyManager = launchDarklyManager,
        hasSystemLocationAccess = { configs.isGpsEnabled },
        searchActive = { appPreferences.isSearchActive() },
        isRideshare = userProvider.user?.isRideshareUser() ?: false,
        userId = userProvider.userId,
        analyticsManager = analyticsManager,
        dialogTracker = dialogTracker,
        currentLocationWrapper = CurrentLocationWrapper(
            LocationServices.getFusedLocationProviderClient(context),
        ),
        antiTheftChecker = AntiTheftChecker(
            AntiTheftConfig(
                launchDarklyManager.getJsonFlag(FeatureFlag.ANTI_THEFT_BY_MARKET)
            ).markets
        ),
        clock = Clock()
    )

    /**
     * Holds the last map bounds from setViewport or onLocationSet and is null until either runs.
     * It is read when a search spec is built and by searchMapArea.
     */
    private var viewportBounds: LatLngBounds? = null

    /**
     * Drives userLocation: while this is false, userLocation emits nothing, so an unspecified
     * location type yields no search centre.
     */
    private val _locationPermissionGranted = MutableStateFlow(false)

    /**
     * Stays null until a market, map area or user location is chosen. While it is null,
     * searchCenterState is null and every search is skipped. It also selects how marketFlow finds
     * the market.
     */
    private val _searchLocationType = MutableStateFlow<MapType?>(null)
    internal val searchLocationType: Flow<MapType?> = _searchLocationType

    private val _isCentredOnUser = MutableStateFlow(false)
    val isCentredOnUser: StateFlow<Boolean> = _isCentredOnUser.asStateFlow()

    private val _selectedCategory = MutableStateFlow<CarCategory?>(null)
    val selectedCategory: Flow<CarCategory?> = _selectedCategory

    /**
     * Is null until setBookingTimes gives it a value. Each distinct new value reruns
     * searchResults.
     */
    private val _bookingTimes = MutableStateFlow<BookingTimes?>(null)
    val bookingTimes: StateFlow<BookingTimes?> = _bookingTimes.asStateFlow()

    /**
     * The flag is read once, at construction. When it is true, start leaves the booking times
     * null.
     */
    private val _defaultNoSearchTimes =
        MutableStateFlow(launchDarklyManager.isFlagEnabled(FeatureFlag.DEFAULT_NO_SEARCH_TIMES))
    val defaultNoSearchTimes: StateFlow<Boolean> = _defaultNoSearchTimes.asStateFlow()

    /**
     * Is null until marketsUseCase.listAll succeeds, and then holds only the markets with a valid
     * centre.
     */
    private val _markets = MutableStateFlow<List<Market>?>(null)
    val markets: StateFlow<List<Market>?> = _markets.asStateFlow()

    private val _selectedCar = MutableStateFlow<SearchResult?>(null)
    val selectedCar: Flow<SearchResult?> = _selectedCar

    /**
     * Holds the staged popular filters the UI edits. The applied copy below is what searches use,
     * and it starts equal to the repository defaults.
     */
    private val _popularFilters = MutableStateFlow(CarFeatureRepo.getFeatureList())
    val popularFilters: StateFlow<List<FilterItem>> = _popularFilters.asStateFlow()
    private var appliedPopularFilters: List<FilterItem> = _popularFilters.value

    private val _featureFilters = MutableStateFlow(CarFeatureRepo.getExtraFeatures())
    val featureFilters: StateFlow<List<FilterItem>> = _featureFilters.asStateFlow()
    private var appliedFeatureFilters: List<FilterItem> = _featureFilters.value

    /**
     * Holds the staged makes; appliedCarMakes holds the committed ones sent to the search.
     */
    private val _selectedCarMakes = MutableStateFlow<List<String>>(listOf())
    val selectedCarMakes: StateFlow<List<String>> = _selectedCarMakes.asStateFlow()
    private var appliedCarMakes: List<String> = listOf()

    /**
     * Defaults to 13 and is replaced by setViewport. Each SearchCenter built here reads it at the
     * moment it is built.
     */
    private var zoomLevel: Float = 13f

    /**
     * Has no replay, so a request emitted while searchResults is not collecting is lost.
     * searchTrigger adds one emission each time collection starts, which runs the first search.
     */
    private val _searchRequests = MutableSharedFlow<Unit>()
    val searchTrigger: Flow<Unit> = _searchRequests.onStart { emit(Unit) }

    private val _dismissEvents = MutableSharedFlow<Unit>()
    val dismissEvents: SharedFlow<Unit> = _dismissEvents.asSharedFlow()

    private val _carFocusedEvents = MutableSharedFlow<Unit>()
    val carFocusedEvents: SharedFlow<Unit> = _carFocusedEvents.asSharedFlow()

    /**
     * A fixed list from the repository, emitted once per collector.
     */
    val categories: Flow<List<CarCategory>> = flowOf(CarCategoryRepo.getCategories())

    /**
     * Is backed by a StateFlow, so emitting the same message twice in a row reaches collectors
     * only once.
     */
    private val _toastMessage = MutableStateFlow<String?>(null)
    val toastMessage: SharedFlow<String?> = _toastMessage

    private val _isRideshareUser = MutableStateFlow(isRideshare)
    val isRideshareUser: StateFlow<Boolean> = _isRideshareUser.asStateFlow()

    /**
     * Starts as the user's rideshare status and afterwards changes only through
     * onRideshareSwitchChanged.
     */
    private val _rideshareEnabled = MutableStateFlow(_isRideshareUser.value)
    val rideshareEnabled: StateFlow<Boolean> = _rideshareEnabled.asStateFlow()

    /**
     * Is "RIDESHARE" or "CARSHARE". It is passed to every search and to product-click analytics.
     */
    var searchType: String = searchTypeOf(false)
        private set

    private val _dialogState = MutableStateFlow<GADialogState?>(null)
    val dialogState: Flow<GADialogState?> = _dialogState

    private val _showSearchThisArea = MutableStateFlow(true)
    val showSearchThisArea: StateFlow<Boolean> = _showSearchThisArea.asStateFlow()

    /**
     * Is conflated, so several showMarkets calls made before a collector reads keep just one
     * pending event. receiveAsFlow hands each event to a single collector.
     */
    private val showMarketsChannel = Channel<Unit>(Channel.CONFLATED)
    val showMarketsEvents: Flow<Unit> = showMarketsChannel.receiveAsFlow()

    /**
     * Is buffered, so permission requests queue until the UI collects them.
     */
    private val requestLocationPermissionChannel = Channel<Unit>(Channel.BUFFERED)
    val requestLocationPermissionEvents: Flow<Unit> = requestLocationPermissionChannel.receiveAsFlow()

    private val _locationPermissionDialogVisible = MutableStateFlow(false)
    val locationPermissionDialogVisible: StateFlow<Boolean> = _locationPermissionDialogVisible.asStateFlow()

    private val _locationSettingsDialogVisible = MutableStateFlow(false)
    val locationSettingsDialogVisible: StateFlow<Boolean> = _locationSettingsDialogVisible.asStateFlow()

    /**
     * Has no replay, so navigation emitted with no collector is dropped.
     */
    private val _settingsNavigation = MutableSharedFlow<SettingsDestination>()
    internal val settingsNavigation: SharedFlow<SettingsDestination> = _settingsNavigation.asSharedFlow()

    private val rideshareClickChannel = Channel<Unit>(Channel.BUFFERED)
    val rideshareClickEvents: Flow<Unit> = rideshareClickChannel.receiveAsFlow()

    private val _floatingInfoVisible = MutableStateFlow(false)
    val floatingInfoVisible: StateFlow<Boolean> = _floatingInfoVisible.asStateFlow()

    private val _isFirstLoad = MutableStateFlow(true)
    val isFirstLoad: StateFlow<Boolean> = _isFirstLoad.asStateFlow()

    /**
     * Starts in list view unless the map-on-search flag is enabled.
     */
    private val _isListView =
        MutableStateFlow(!launchDarklyManager.isFlagEnabled(FeatureFlag.DEFAULT_TO_MAP_ON_SEARCH))
    val isListView: StateFlow<Boolean> = _isListView.asStateFlow()

    /**
     * Counts the applied selections, meaning selected popular and feature filters plus the number
     * of makes. It changes only on commit, restore or reset.
     */
    private val _filterCount = MutableStateFlow(0)
    val filterCount: StateFlow<Int> = _filterCount.asStateFlow()

    /**
     * If the location type is a chosen market, that market is used. For any other type, including
     * null, the market is the first one containing each new device location. Errors are swallowed,
     * and the last value is kept.
     */
    val marketFlow: StateFlow<Market?> = _searchLocationType
        .flatMapLatest { type ->
            if (type is MapType.MapLocation.MarketLocation) flowOf(type.market) else marketFromLocation()
        }
        .catch { }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Is set to true before a spec is built and reset in the search's finally block.
     * setSearchLocationType reads it to decide whether to trigger a search.
     */
    private val _isSearching = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _isSearching.asStateFlow()

    private val _rideshareSwitched = MutableStateFlow(false)
    val rideshareSwitched: StateFlow<Boolean> = _rideshareSwitched.asStateFlow()

    /**
     * Carries one-off centre moves from the current-location button. These reach searchCenter but
     * never searchCenterState, so they do not change the centre that searches use.
     */
    private val _searchCenterUpdates = MutableSharedFlow<SearchCenter>()

    /**
     * Maps each location type to a centre with the zoom at that moment. For example, MapBounds
     * whose bounds centre on (10, 20) at zoom 13 gives SearchCenter(CameraLocation((10, 20), 13),
     * false). UnspecifiedMapType and any other location follow userLocation, so they emit only
     * after permission and GPS allow it.
     */
    private val searchCenterState: StateFlow<SearchCenter?> = _searchLocationType
        .flatMapLatest<MapType?, SearchCenter?> { type ->
            when (type) {
                // A null centre keeps every search blocked.
                null -> flowOf(null)
                is MapType.MapBounds -> flowOf(SearchCenter(CameraLocation(type.latLngBounds.center, zoomLevel), false))
                is MapType.MapLocation.MarketLocation -> flowOf(SearchCenter(CameraLocation(type.latLng, zoomLevel), false))
                else -> userLocation.map { SearchCenter(CameraLocation(it, zoomLevel), false) }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Emits whichever source changed last, so the camera can follow the current-location button
     * without moving the search centre.
     */
    val searchCenter: Flow<SearchCenter?> = merge(_searchCenterUpdates, searchCenterState)

    /**
     * Builds a SearchSpec on each booking-time change or trigger. The combine starts at once
     * because _bookingTimes is a StateFlow and searchTrigger emits on start. The specs pass
     * through the imported throttle with a 100 ms window before searchUseCase.search runs.
     * Changing the location type alone never starts a search here.
     */
    val searchResults: StateFlow<SearchResultsState?> =
        combineTransform(_bookingTimes, searchTrigger) { bookingTimes, _ ->
            Timber.tag("SearchRPM")
                .d("searchResultsFlow updating , $bookingTimes $viewportBounds ${searchCenterState.value}")
            // Skips the search until a location type has resolved to a centre, so requests made
            // before then produce nothing.
            if (searchCenterState.value == null) {
                return@combineTransform
            }
            // When offline, shows a dialog whose confirm emits a new trigger to retry, and no
            // search is made.
            if (!isConnected()) {
                showDialog(
                    GADialogState.create(
                        GADialogTemplate.confirmDialogTemplate,
                        { viewModelScope.launch { _searchRequests.emit(Unit) } }
                    )
                )
                return@combineTransform
            }
            _isSearching.emit(true)
            // Only list view sends the centre point; map view sends null and relies on the bounds.
            val searchCenter = if (isListView.value) searchCenterState.value!!.center.latLng else null
            // May suspend while the last device location is fetched.
            val userLatLng = getUserLatLng()
            // List view searches around the centre unless the user picked a map area
            val bounds = if (isListView.value && _searchLocationType.value !is MapType.MapBounds) {
                null
            } else {
                // In map view, or after the user picked a map area, the viewport is sent; it is
                // null if no viewport was reported yet.
                viewportBounds
            }
            // Joins the committed makes with commas, so ["A", "B"] gives "A,B". An empty list
            // sends null.
            val make = if (appliedCarMakes.isEmpty()) null else appliedCarMakes.joinToString(",")
            // Only committed filters are used; staged edits have no effect until commitFilters.
            val filters = appliedPopularFilters + appliedFeatureFilters
            // The category slot is always null here. Narrowing by category happens after the
            // results arrive, in categorizedResults and filteredResultsFlow.
            emit(SearchSpec(searchCenter, userLatLng, null, bookingTimes, bounds, make, filters))
        }
            .throttle(100L)
            .map { spec -> try { searchUseCase.search(spec, searchType) } finally { _isSearching.value = false } }
            // A successful search is categorized into the cars the list and the map show.
            .onEach { (it as? NetworkResult.Success)?.value?.let { r -> validCarsWithPricesFlowState.value = searchUseCase.categorizeCars(r) } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Pairs the latest results with the selected category. Nothing is emitted until the first
     * non-null result exists.
     */
    val categorizedResults: Flow<CategorizedResults> =
        combineTransform(searchResults, selectedCategory) { results, category ->
            if (results != null) {
                emit(CategorizedResults(results, category))
            }
        }

    /**
     * Follows device locations only while permission is granted and system location access is on.
     * hasSystemLocationAccess is checked only when the permission flag emits, so later GPS changes
     * are not seen until the flag changes again.
     */
    private val userLocation: Flow<LatLng> = _locationPermissionGranted
        .flatMapLatest { granted ->
            if (granted && hasSystemLocationAccess()) {
                locationUpdates().map { LatLng(it.latitude, it.longitude) }
            } else {
                emptyFlow<LatLng>()
            }
        }
        .distinctUntilChanged()

    init {
        // Sets the search type from the rideshare status before any search can run.
        searchType = searchTypeOf(isRideshareUser.value)
        if (isConnected()) {
            start()
        } else {
            // wait for network
            viewModelScope.launch {
                // When offline at creation, the retry dialog is shown first. The code then polls
                // until connected, clears the dialog and runs start.
                showDialog(
                    GADialogState.create(
                        GADialogTemplate.confirmDialogTemplate,
                        { viewModelScope.launch { _searchRequests.emit(Unit) } }
                    )
                )
                waitForConnection()
                _dialogState.value = null
                start()
            }
        }
    }

    /**
     * Picks the default booking times unless the no-search-times flag is set. For example, if
     * currentQuarterHour gives 10:00, the earliest start is 10:10: at 10:12 the start becomes
     * ceilToQuarterHour of now with the default period, and at 10:05 it becomes NowWithPeriod.
     */
    private fun start() {
        val bookingTimes = if (!defaultNoSearchTimes.value) {
            val earliestStart = BookingTimes.currentQuarterHour(clock).plusMinutes(10)
            if (clock.newDateTime().isAfter(earliestStart)) {
                BookingTimes.AtTimes(BookingTimes.ceilToQuarterHour(clock.newDateTime()), defaultBookingPeriod())
            } else {
                BookingTimes.NowWithPeriod(clock, defaultBookingPeriod())
            }
        } else {
            null
        }

        // Emitting null into a state that is already null causes no new search.
        setBookingTimes(bookingTimes)
        // Loads the markets in the background; a failed load leaves them null.
        viewModelScope.launch {
            val result = marketsUseCase.listAll()
            if (result is NetworkResult.Success) {
                applyMarkets(result)
            }
        }
    }

    /**
     * Hides the floating info before storing the times, and each distinct value reruns the search.
     */
    fun setBookingTimes(bookingTimes: BookingTimes?) {
        Timber.tag("SearchRPM").d("setBookingTimes")
        viewModelScope.launch {
            _floatingInfoVisible.emit(false)
            _bookingTimes.emit(bookingTimes)
        }
    }

    /**
     * Stores the market as the location type and dismisses the open sheet; this alone does not
     * start a search.
     */
    fun setMarket(market: Market) {
        Timber.tag("SearchRPM").d("setMarket")
        viewModelScope.launch {
            _searchLocationType.emit(MapType.MapLocation.MarketLocation(market))
            _dismissEvents.emit(Unit)
        }
    }

    /**
     * Emits the wrapper's device locations with null entries removed.
     */
    fun locationUpdates(): Flow<Location> = currentLocationWrapper.location.filterNotNull()

    /**
     * Updates the permission flag, which restarts userLocation.
     */
    fun onLocationPermissionResult(granted: Boolean): Job = viewModelScope.launch {
        _locationPermissionGranted.emit(granted)
    }

    /**
     * The type is stored before the trigger fires so that a triggered search sees it. A search is
     * triggered only while a search is loading.
     */
    internal fun setSearchLocationType(searchLocationType: MapType): Job = viewModelScope.launch {
        _searchLocationType.emit(searchLocationType)
        // With no search in flight, the new type only updates searchCenterState and marketFlow.
        if (_isSearching.value) {
            _searchRequests.emit(Unit)
        }
    }

    /**
     * Only stores the values and never searches. A null zoom resets it to 13, and later
     * SearchCenter values pick up the new zoom.
     */
    fun setViewport(latLngBounds: LatLngBounds, zoom: Float?) {
        Timber.tag("SearchRPM").d("setViewport($latLngBounds,$zoom)")
        viewportBounds = latLngBounds
        zoomLevel = zoom ?: 13f
    }

    fun showLocationPermissionDialog(): Job = viewModelScope.launch {
        _locationPermissionDialogVisible.emit(true)
    }

    /**
     * Dismisses the current sheet before asking the UI to show the market picker.
     */
    fun showMarkets() {
        viewModelScope.launch {
            _dismissEvents.emit(Unit)
            showMarketsChannel.send(Unit)
        }
    }

    fun showToastMessage(message: String?) {
        viewModelScope.launch {
            _toastMessage.emit(message)
        }
    }

    /**
     * Logs the lambda and then runs it against the analytics manager.
     */
    fun track(tracker: (AnalyticsManager) -> Unit) {
        Timber.d(tracker.toString())
        tracker.invoke(analyticsManager)
    }

    /**
     * Hides the permission dialog before navigating, so it is gone on return.
     */
    fun goToAppSettings(): Job = viewModelScope.launch {
        _locationPermissionDialogVisible.emit(false)
        _settingsNavigation.emit(SettingsDestination.APP_SETTINGS)
    }

    fun goToLocationSettings(): Job = viewModelScope.launch {
        _locationSettingsDialogVisible.emit(false)
        _settingsNavigation.emit(SettingsDestination.GLOBAL_LOCATION_SETTINGS)
    }

    /**
     * If no location was chosen yet, switches to UnspecifiedMapType so the search centre follows
     * the user's position.
     */
    fun locationPermissionAccepted(): Job = viewModelScope.launch {
        _locationPermissionGranted.emit(true)
        if (_searchLocationType.value == null) {
            _searchLocationType.emit(MapType.UnspecifiedMapType)
        }
    }

    /**
     * With no location chosen, opens the market picker.
     */
    fun onStart() {
        if (_searchLocationType.value == null) {
            showMarkets()
        }
    }

    /**
     * Any camera move offers "search this area" again and clears both the centred-on-user state
     * and the floating info.
     */
    fun onCameraMoveStarted(): Job = viewModelScope.launch {
        Timber.tag("SearchRPM").d("onCameraMoveStarted within viewmodel")
        _showSearchThisArea.emit(true)
        _isCentredOnUser.emit(false)
        _floatingInfoVisible.emit(false)
    }

    /**
     * Changes only the staged makes; nothing is searched until results are viewed.
     */
    fun setCarMakes(makes: List<String>) {
        _selectedCarMakes.value = makes
    }

    /**
     * MAP_LIST_PILL toggles between list and map, and VIEW_MAP forces the map.
     */
    fun onClickView(clickType: ClickType): Job = viewModelScope.launch {
        when (clickType) {
            ClickType.MAP_LIST_PILL -> _isListView.emit(!_isListView.value)
            ClickType.RESET_FILTERS -> onFilterResetClick()
            ClickType.VIEW_MAP -> _isListView.emit(false)
            ClickType.VIEW_MARKETS -> showMarkets()
        }
    }

    /**
     * Without permission but with system location on, it asks for permission. With system location
     * off, it shows the settings dialog. Otherwise it centres the camera on the last location.
     */
    @SuppressLint("MissingPermission")
    fun onCurrentLocationClick(): Job = viewModelScope.launch {
        if (!_locationPermissionGranted.value || !hasSystemLocationAccess()) {
            if (hasSystemLocationAccess()) {
                requestLocationPermissionChannel.send(Unit)
            } else {
                _locationSettingsDialogVisible.emit(true)
            }
            return@launch
        }

        // Does nothing when no last location is available.
        val location = currentLocationWrapper.awaitLastLocation() ?: return@launch
        _searchCenterUpdates.emit(
            SearchCenter(
                CameraLocation(
                    LatLng(
                        location.latitude,
                        location.longitude
                    ),
                    zoomLevel
                ),
                false
            )
        )
        _isCentredOnUser.emit(true)
    }

    /**
     * Tracks the choice before storing it. filteredResultsFlow reads categoryFlowState, not this
     * selection.
     */
    fun selectCategoryAction(category: CarCategory?) {
        track(SearchAnalytics.SearchEvents.carCategorySelected(category))
        selectCategory(category)
    }

    /**
     * Toggles each staged item whose titleResId matches. The filter count and searches are
     * unchanged until commitFilters.
     */
    fun toggleFeatureFilter(filterItem: FilterItem) {
        val updatedFilter = _featureFilters.value.map { item ->
            if (item.titleResId == filterItem.titleResId) item.copy(isSelected = !item.isSelected) else item
        }

        _featureFilters.value = updatedFilter
    }

    /**
     * If no location was chosen, falls back to showing the market picker.
     */
    fun dismissLocationPermissionDialog(): Job = viewModelScope.launch {
        _locationPermissionDialogVisible.emit(false)

        if (_searchLocationType.value == null) {
            showMarketsChannel.send(Unit)
        }
    }

    /**
     * Resets the staged filters and the count. The applied filters stay in place until a later
     * commit, and no search is triggered.
     */
    fun onFilterResetClick(): Job = viewModelScope.launch {
        _popularFilters.value = CarFeatureRepo.getFeatureList()
        _featureFilters.value = CarFeatureRepo.getExtraFeatures()
        _selectedCarMakes.value = listOf()
        _filterCount.value = 0
    }

    fun dismissLocationSettingsDialog(): Job = viewModelScope.launch {
        Timber.tag("SearchRPM").d("dismissLocationSettingsDialog")
        _locationSettingsDialogVisible.emit(false)

        // Same fallback as the permission dialog: with no location type, the markets are offered.
        if (_searchLocationType.value == null) {
            showMarketsChannel.send(Unit)
        }
    }

    fun onFloatingInfoToggleClick(): Job = viewModelScope.launch {
        _floatingInfoVisible.emit(!_floatingInfoVisible.value)
        SearchAnalytics.SearchEvents.filtersClicked().invoke(analyticsManager)
    }

    /**
     * Stores the bounds and triggers a search without changing the location type. The bounds are
     * used when the view is map view or the type is MapBounds.
     */
    fun onLocationSet(latLngBounds: LatLngBounds): Job = viewModelScope.launch {
        viewportBounds = latLngBounds
        _searchRequests.emit(Unit)
    }

    /**
     * Records the car, notifies the UI, and tracks the click with its list position and the
     * current search type.
     */
    fun focusCar(car: SearchResult, position: Int): Job = viewModelScope.launch {
        _selectedCar.value = car
        _carFocusedEvents.emit(Unit)

        track(
            SearchAnalytics.ProductClickEvents.productClicked(car, position, userId, searchType)
        )
    }

    /**
     * Toggles the staged popular filter by titleResId, the same way toggleFeatureFilter does.
     */
    fun onPopularFilterSelected(filterItem: FilterItem) {
        Timber.tag("SearchRPM").d("onPopularFilterSelected")

        val updatedFilters = _popularFilters.value.map { item ->
            if (item.titleResId == filterItem.titleResId) item.copy(isSelected = !item.isSelected) else item
        }

        Timber.tag("SearchRPM").d("filters: $updatedFilters")

        _popularFilters.value = updatedFilters
    }

    fun onRideshareClick(): Job = viewModelScope.launch {
        rideshareClickChannel.send(Unit)
    }

    /**
     * Ignores repeated values. The search type is updated before the trigger, so the triggered
     * search uses it.
     */
    fun onRideshareSwitchChanged(checked: Boolean): Job = viewModelScope.launch {
        if (_rideshareEnabled.value == checked) {
            return@launch
        }
        _rideshareEnabled.emit(checked)
        searchType = searchTypeOf(checked)
        _rideshareSwitched.emit(true)
        _searchRequests.emit(Unit)
    }

    fun onViewResultsClick(): Job = viewModelScope.launch {
        Timber.tag("SearchRPM").d("onViewResultsClick")

        // Compares the staged and applied lists by equality. When nothing changed, the sheet is
        // closed without searching.
        if (appliedCarMakes == _selectedCarMakes.value &&
            appliedPopularFilters == _popularFilters.value &&
            appliedFeatureFilters == _featureFilters.value
        ) {
            Timber.tag("SearchRPM").d("currentCarMakes: $appliedCarMakes")
            Timber.tag("SearchRPM").d("_selectedCarMakes: ${_selectedCarMakes.value}")
            Timber.tag("SearchRPM").d("currentPopularFilters: $appliedPopularFilters")
            Timber.tag("SearchRPM").d("_popularFilters: ${_popularFilters.value}")
            Timber.tag("SearchRPM").d("currentFeatureFilters: $appliedFeatureFilters")
            Timber.tag("SearchRPM").d("_featureFilters: ${_featureFilters.value}")
            Timber.d("Block search from same filters")
            _dismissEvents.emit(Unit)
            return@launch
        }

        // Commits before triggering, so the search reads the new filters.
        commitFilters()
        _searchRequests.emit(Unit)
        _dismissEvents.emit(Unit)
    }

    /**
     * Discards staged edits by copying the applied lists back and recounts. For example, two
     * selected popular filters, one feature filter and three makes give 6.
     */
    fun restoreFilters() {
        _popularFilters.value = appliedPopularFilters
        _featureFilters.value = appliedFeatureFilters
        _selectedCarMakes.value = appliedCarMakes
        _filterCount.value =
            appliedPopularFilters.count { it.isSelected } +
                appliedFeatureFilters.count { it.isSelected } +
                appliedCarMakes.size
    }

    /**
     * Makes the staged lists the applied ones and recounts them as restoreFilters does.
     */
    fun commitFilters() {
        appliedPopularFilters = _popularFilters.value
        appliedFeatureFilters = _featureFilters.value
        appliedCarMakes = _selectedCarMakes.value
        _filterCount.value =
            appliedPopularFilters.count { it.isSelected } +
                appliedFeatureFilters.count { it.isSelected } +
                appliedCarMakes.size
    }

    /**
     * Does nothing until a viewport is known. Otherwise the bounds become the location type; this
     * alone does not trigger a search.
     */
    fun searchMapArea(): Job = viewModelScope.launch {
        Timber.tag("SearchRPM").d("searchMapArea")
        viewportBounds?.let {
            _searchLocationType.emit(MapType.MapBounds(it))
        }
    }

    /**
     * Runs only while no location type is set. It then chooses between the user's location, a
     * permission request and the location settings dialog, in that order.
     */
    fun searchWhenStarted(): Job = viewModelScope.launch {
        Timber.tag("SearchRPM").d("searchWhenStarted")

        if (_searchLocationType.value != null) return@launch

        if (_locationPermissionGranted.value && hasSystemLocationAccess()) {
            _searchLocationType.emit(MapType.UnspecifiedMapType)
        } else if (hasSystemLocationAccess()) {
            requestLocationPermissionChannel.send(Unit)
        } else {
            _locationSettingsDialogVisible.emit(true)
        }
    }

    /**
     * Drops markets without a valid centre; a null list stays null.
     */
    private suspend fun applyMarkets(result: NetworkResult.Success<out List<Market>>) {
        val validMarkets = result.value?.filter { it.hasValidCenter }
        _markets.emit(validMarkets)
    }

    private fun selectCategory(category: CarCategory?): Job = viewModelScope.launch {
        _selectedCategory.value = category
    }

    /**
     * Emits the first loaded market containing each new location. Locations with no match, or with
     * markets not yet loaded, emit nothing, so marketFlow keeps its previous market.
     */
    private fun marketFromLocation(): Flow<Market> =
        locationUpdates().distinctUntilChanged().mapNotNull { location ->
            val latLng = LatLng(location.latitude, location.longitude)
            _markets.value?.firstOrNull { it.containsLocation(latLng) }
        }

    /**
     * Polls every 500 ms and ends when connected or when viewModelScope is cancelled.
     */
    private suspend fun waitForConnection() {
        while (!isConnected()) {
            delay(500)
        }
    }

    /**
     * Both null and false give "CARSHARE".
     */
    private fun searchTypeOf(isRideshare: Boolean?): String =
        if (isRideshare == true) "RIDESHARE" else "CARSHARE"

    /**
     * Requires searchCenterState to be non-null, which searchResults checks before calling. It
     * falls back to the search centre without permission or system location access, and when there
     * is no last location, no market, or a location outside the market.
     */
    @SuppressLint("MissingPermission")
    private suspend fun getUserLatLng(): LatLng {
        if (!_locationPermissionGranted.value || !hasSystemLocationAccess()) {
            return searchCenterState.value!!.center.latLng
        }
        val location = currentLocationWrapper.awaitLastLocation()
        var latLng = if (location != null) LatLng(location.latitude, location.longitude) else null
        val market = marketFlow.value
        // Fall back to the search centre when the user is outside the current market
        if (latLng == null || market == null || !market.containsLocation(latLng)) {
            latLng = searchCenterState.value!!.center.latLng
        }
        return latLng
    }

    /**
     * Records the view when the dialog is shown. It wraps each callback so the dismissal is
     * tracked with 0 before the original callback runs.
     */
    private suspend fun showDialog(dialog: GADialogState) {
        dialogTracker.trackViewed(dialog.dialogTemplate.title)
        _dialogState.emit(
            dialog.copy(
                onConfirm = {
                    dialogTracker.trackDismissedAction(dialog.dialogTemplate.title, 0)
                    dialog.onConfirm()
                },
                onCancel = {
                    dialogTracker.trackDismissedAction(dialog.dialogTemplate.title, 0)
                    dialog.onCancel()
                },
                onDismiss = {
                    dialogTracker.trackDismissedAction(dialog.dialogTemplate.title, 0)
                    dialog.onDismiss()
                },
            )
        )
    }

    /**
     * The search the user picked (from the .kt piece); null until set and after clearSearchValue.
     */
    private val searchSelection: MutableStateFlow<SearchType?> = MutableStateFlow(null)

    /**
     * Stores the search choice; a null argument has the same effect as clearSearchValue.
     */
    val setSearchValue = { search: SearchType? ->
        searchSelection.value = search
    }

    val searchValue = {
        searchSelection.value
    }

    /**
     * Reads the app preference each time it is called.
     */
    val isSearchActive: () -> Boolean = { searchActive() }

    val clearSearchValue: () -> Unit = { searchSelection.value = null }

    // selected car category
    val categoryFlowState = MutableStateFlow(app.repo.allCarsCategory)

    // latest categorized cars with prices
    val validCarsWithPricesFlowState = MutableStateFlow<CategorizedCars?>(null)

    /**
     * Emits the current category's cars from the latest categorized results, and null until a
     * search has succeeded. It reacts to categoryFlowState, not to selectCategoryAction.
     */
    val filteredResultsFlow: Flow<PricedCars?> =
        combineTransform(
            validCarsWithPricesFlowState,
            categoryFlowState
        ) { categorizedCars: CategorizedCars?, category: CarCategory ->
            Logger.tag(TAG).debug("filteredResults ${categorizedCars != null}")
            emit(categorizedCars?.getCarsInCategory(category))
        }

    /**
     * Has the same effect as onLocationPermissionResult but logs the value and does not return the
     * Job.
     */
    fun setPermissions(hasPermission: Boolean) {
        viewModelScope.launch {
            Logger.tag(TAG).debug("setPermissions($hasPermission)")
            _locationPermissionGranted.emit(hasPermission)
        }
    }

    companion object {
        private const val TAG = "SearchRPM"
    }

    /**
     * The request built by searchResults; as built there, category and userIsTlcApproved are
     * always null.
     */
    data class SearchSpec(
        val searchCenter: LatLng?,
        val userLatLng: LatLng,
        val category: CarCategory? = null,
        val bookingTimes: BookingTimes?,
        val viewport: LatLngBounds?,
        val make: String?,
        val filters: List<FilterItem>?,
        val userIsTlcApproved: Boolean? = null,
    ) {
        /**
         * Formats the bounds as "swLat,swLng,neLat,neLng". For example, southwest (1, 2) and
         * northeast (3, 4) give "1.0,2.0,3.0,4.0", and a null viewport gives null.
         */
        fun viewportParam(): String? = viewport?.let {
            "${it.southwest?.latitude},${it.southwest?.longitude},${it.northeast?.latitude},${it.northeast?.longitude}"
        }

        /**
         * Joins the serverValue of selected items of this type, so two selected values "a" and "b"
         * give "a,b". With no match or no filters it returns null.
         */
        fun filterParam(paramType: FilterParamType): String? {
            val values = filters
                ?.filter { it.paramType == paramType && it.isSelected && it.serverValue != null }
                ?.map { it.serverValue }
            return if (values.isNullOrEmpty()) null else values.joinToString(",")
        }
    }

    /**
     * The view actions handled by onClickView.
     */
    enum class ClickType {
        MAP_LIST_PILL,
        RESET_FILTERS,
        VIEW_MAP,
        VIEW_MARKETS
    }
}
