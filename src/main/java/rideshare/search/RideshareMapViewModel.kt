/*
 * Holds the state of a car-search map screen and turns map moves, location picks and filter edits
 * into search requests. The screen calls the public methods, which update LiveData fields such as
 * the filter state, map bounds and selected location. Several of these methods end in search(),
 * which builds SearchParams from those fields and passes the answer to onSearchResponse. The init
 * block wires the derived values as MediatorLiveData sources: the market feeds service lots,
 * access hours, flex search and the duration prompt, and each results state feeds the time zone
 * and the unavailability warnings. Feature flags, remote config and SharedPreferences supply
 * limits and lot data, and keep values across sessions such as the last trip type and the prompt
 * view counts.
 */
package rideshare.search

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.SearchAnalyticsTracker
import app.blockdialog.BlockFeatureState
import app.common.Event
import app.common.LoggingLiveData
import app.datetime.parseZone as parseTimeZone
import app.common2.AppConstants
import app.di2.SearchService
import app.di2.SessionManager
import app.ext.containsBounds
import app.ext.putEnum
import app.ext.use as rideshareProgram
import app.ext.roundUpTo
import app.ext.roundToNearestMinutes as roundedToNearestMinutes
import app.ext.toBoundsString
import app.ext.toLatLng
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import logging.AppLogger
import app.network2.RetrofitCallback
import app.network2.UserSession
import app.repo.SearchRepo.SearchParams
import app.fendetia.UberPromptsProvider as DurationPromptParser
import app.fendetia.FendeTiaValuesHolder as FlexSearchHelper
import app.fendetia.TimeConstraintsConfig.TimeConstraintList
import app.fendetia.FendeTiaMarketChecker
import app.usecase.NewMarketsUseCase as MarketFinder
import app.usecase.marketBounds as toLatLngBounds
import com.raltatia.activity.search.ProductsSearchedAnalyticsData
import com.raltatia.activity.search.RedirectionChecker
import com.raltatia.activity.search.SearchSuggestion
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Market
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.network.model.SearchResponse
import com.raltatia.network.model.SearchResult
import com.raltatia.rideshare.search.models.AccessHours
import com.raltatia.rideshare.search.models.DurationPromptOption
import com.raltatia.rideshare.search.models.ServiceLot
import com.raltatia.rideshare.search.models.ServiceLots
import com.raltatia.util.Clock
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import filters.FilterState
import filters.TimeConstraints
import filters.TripType
import filters.UnavailabilityReason
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import map.carcluster.CarClusterMarker as MarkerController
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

/**
 * A screen-scoped ViewModel whose LiveData is written on the main thread through value and, from
 * callbacks and coroutines, through postValue. Flags are read at construction and again on each
 * relevant change. One consequence is that the access-hours warning source is wired only if its
 * flag is on when the instance is built.
 */
@SuppressLint("NullSafeMutableLiveData")
class RideshareMapViewModel @Inject constructor(
    private val clock: Clock,
    private val getaroundConnector: SessionManager,
    private val searchUseCase: SearchService,
    private val searchInstrumentation: SearchAnalyticsTracker,
    private val marketsUseCase: MarketFinder,
    private val rideshareFeatureManager: BlockFeatureState,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val sharedPreferences: SharedPreferences,
    private val launchDarklyManager: LaunchDarklyManager,
    private val fendeTiaMarketEnable: FendeTiaMarketChecker,
    private var userProvider: UserSession
) : ViewModel() {
    /**
     * Three-valued loading flag: null means no state, which clearLoadingState restores. It is
     * written only by setLoadingState and clearLoadingState.
     */
    private val _loadingState = MutableStateFlow<Boolean?>(null)
    val loadingState = _loadingState.asStateFlow()

    private val _userLocation = LoggingLiveData<LatLng>("_userLocation")
    private val userLocation: LiveData<LatLng> = _userLocation
    /**
     * Holds the trip type, times and location that every search reads. Several methods replace it
     * whole through copy.
     */
    val _filterState = LoggingLiveData<FilterState>("_filterState")
    val filterState: LiveData<FilterState> = _filterState
    private val _mapCenter = LoggingLiveData<LatLng>("_mapCenter")
    private val mapCenter: LiveData<LatLng> = _mapCenter
    /**
     * Set by onMapMoved and findWeeklyMarket. Each write re-runs the market-coverage check, and
     * search() turns it into the bounds string it sends.
     */
    val _mapBounds = LoggingLiveData<LatLngBounds>("_mapBounds")
    private val mapBounds: LiveData<LatLngBounds> = _mapBounds
    private val _mapZoom = LoggingLiveData<Float>("_mapZoom")
    private val mapZoom: LiveData<Float> = _mapZoom
    private val _timeConstraints = MediatorLiveData<TimeConstraints?>()
    val timeConstraints: LiveData<TimeConstraints?> = _timeConstraints
    private val _startTime = MediatorLiveData<DateTimeZone?>()
    val startTime: LiveData<DateTimeZone?> = _startTime
    private val _selectedLatLng = MutableLiveData<LatLng?>()
    val selectedLatLng: LiveData<LatLng?> = _selectedLatLng
    private val _searchBounds = MutableLiveData<LatLngBounds?>()
    val searchBounds: LiveData<LatLngBounds?> = _searchBounds
    private val _searchResults = MutableLiveData<List<SearchResult>?>()
    val searchResults: LiveData<List<SearchResult>?> = _searchResults
    /**
     * Set true by onClusterClicked when a cluster's results are listed, and false when the list is
     * hidden or the filters close. Null counts as not false in the guards below.
     */
    private val _editing = MutableLiveData<Boolean?>()
    val isEditingFilters: LiveData<Boolean?> = _editing
    private val _screenTransition = MutableLiveData<ScreenTransition?>()
    val screenTransition: LiveData<ScreenTransition?> = _screenTransition

    val _market = LoggingLiveData<Market>("_market")
    val market: LiveData<Market> = _market

    private val _showDurationPrompt = MediatorLiveData<Boolean>()
    val durationPromptShown: LiveData<Boolean> = _showDurationPrompt

    // Whether the visible map area covers the current market's bounds
    private val _marketBoundsMatch = MediatorLiveData<Boolean>()

    private val _serviceLotWarning = MediatorLiveData<Event<UnavailabilityReason>>()
    val serviceLotWarning: LiveData<Event<UnavailabilityReason>> = _serviceLotWarning
    private val _isFlexSearchEnabled = MediatorLiveData<Boolean>()
    val flexSearchEnabled: LiveData<Boolean> = _isFlexSearchEnabled

    /**
     * Holds the service lots for the current market, taken from remote config. It is null when the
     * flag is off, the market has no name, or the market has no entry.
     */
    val _serviceLots = MediatorLiveData<List<ServiceLot>?>()
    val serviceLots: LiveData<List<ServiceLot>?> = _serviceLots

    val _accessHours = MediatorLiveData<AccessHours?>()
    val accessHours: LiveData<AccessHours?> = _accessHours
    /**
     * True only while the last transition is STARTED_EDITING_FILTERS. Any other transition, or
     * null, maps to false.
     */
    val startedEditingFilters: LiveData<Boolean> =
        screenTransition.map {
            it == ScreenTransition.STARTED_EDITING_FILTERS
        }

    private val _searchResultsState = MutableLiveData<SearchResultsState>()
    val searchResultsState: LiveData<SearchResultsState> = _searchResultsState
    /**
     * Holds the origin used for search coordinates. It is not the map centre: it comes from the
     * user's location, a chosen current or previous location, or a suggestion when no user
     * location is known.
     */
    private val _lastKnownLatLngSource = MediatorLiveData<LatLng?>()

    private val _searchStartTime = MediatorLiveData<DateTime?>()
    val searchStartTime: LiveData<DateTime?> = _searchStartTime

    private val _error = MutableLiveData<RetrofitError?>()
    val error: LiveData<RetrofitError?> = _error

    private val _loadingOverlay = MutableLiveData<Boolean>()
    val loadingOverlay: LiveData<Boolean> = _loadingOverlay

    /**
     * Each search() posts a new redirection-source event, and a redirection event is posted only
     * when the redirection check returns data.
     */
    val _redirection = MutableLiveData<Event<RedirectionChecker.RedirectionData>>()
    val _redirectionSource = MutableLiveData<Event<String>>()


    init {
        // Takes the first access-hours entry of each lot, skips lots that have none, and folds the
        // rest with intersect. An empty or null lot list yields null, which turns the access-hours
        // checks off.
        _accessHours.addSource(serviceLots) { serviceLots ->
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.SERVICE_LOT_ACCESS_HOURS)) {
                _accessHours.value = serviceLots?.mapNotNull { it.accessHours.firstOrNull() }
                    ?.reduceOrNull { first, second ->
                        first intersect second
                    }
            }
        }

        _serviceLots.addSource(market) { market ->
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.SERVICE_LOT_ACCESS_HOURS) && market != null) {
                val marketName = market.name
                if (marketName != null) {
                    // Re-reads and parses the whole remote-config JSON on every market change.
                    // Malformed JSON falls back to ServiceLots.empty instead of throwing.
                    val serviceLotJson = firebaseRemoteConfig.getString("service_lots")
                    val serviceLots = try {
                        AppConstants.gson.fromJson(
                            serviceLotJson,
                            ServiceLots::class.java
                        )
                    } catch (e: Exception) {
                        ServiceLots.empty
                    }

                    // The market's name is the lookup key into the byMarketAbbreviation map. A
                    // missing key gives null lots.
                    _serviceLots.value =
                        serviceLots.byMarketAbbreviation?.get(marketName)
                }
            }
        }

        // Keeps the same instant but shows it in the new zone. When no start time has been set
        // yet, the value stays null.
        _searchStartTime.addSource(startTime) { timeZone ->
            _searchStartTime.value = searchStartTime.value?.withZone(timeZone)
        }

        // The first result's time zone is used as the zone for the whole map. An empty result list
        // keeps the zone from before.
        _startTime.addSource(searchResultsState) { state ->
            val firstResult = state.results.firstOrNull()
            if (firstResult != null) {
                val timeZone = parseTimeZone(firstResult.timezone)
                // Writing only on a real change avoids waking the searchStartTime source for a
                // zone it already has.
                if (_startTime.value != timeZone) {
                    _startTime.value = timeZone
                }
            }
        }

        // A rounded result of 60 carries the start time into the next hour.
        val now = clock.newDateTime()
        // At this point _filterState is still unset, so the null-start branch always runs and the
        // search start time begins at the clock's current time.
        updateMinStartTime()
        // Snap the current minutes to the quarter-hour grid
        val startTime: DateTime =
            now.withMinuteOfHour(0).plusMinutes(now.minuteOfHour.roundUpTo(QUANTIZATION_MINUTES))
        val endTime: DateTime =
            startTime.plus(HOURLY_END_OFFSET)
        val tripType = TripType.HOURLY
        // -1 means no choice has been saved. A saved value is used as an index into
        // TripType.values(), so it must be a TripType ordinal.
        val lastChoiceIndex =
            sharedPreferences.getInt(KEY_RIDESHARE_LAST_TRIP_TYPE_CHOICE, -1)
        _filterState.value =
            FilterState(
                tripType = if (lastChoiceIndex >= 0) TripType.values()[lastChoiceIndex] else tripType,
                startTime = startTime,
                endTime = endTime
            )

        // Only ever set to true, and nothing shown here sets it back to false. Once flex search is
        // on for one market, it stays on for the rest of this ViewModel's life.
        _isFlexSearchEnabled.addSource(market) { market ->
            AppLogger.log("_isFlexSearchEnabled.onChanged: ${market?.abbreviation}, enabled? ${fendeTiaMarketEnable.isMarketEnabled(market)}")
            if (fendeTiaMarketEnable.isMarketEnabled(market)) {
                if (_isFlexSearchEnabled.value != true) {
                    _isFlexSearchEnabled.value = true
                }
            }
        }

        _showDurationPrompt.addSource(market) { market ->
            if (market != null) {
                if (_showDurationPrompt.value != true && rideshareFeatureManager.enabled) {
                    // Null means the prompt is never shown, and a negative count lifts the view
                    // cap. Example: with a cap of 3 and a stored counter of 2, the prompt shows
                    // and the counter becomes 3; after that, 3 >= 3 blocks it.
                    val maxViews = durationPromptPrice
                    val belowViewLimit = if (maxViews != null) {
                        !(viewCounter >= maxViews && maxViews >= 0L)
                    } else {
                        false
                    }
                    // The persisted shown flag also blocks it. setDurationPromptShown(true) is
                    // written right after showing, so the view cap only matters while that flag is
                    // cleared.
                    if (belowViewLimit && !sharedPreferences.getBoolean(KEY_DURATION_PROMPT_SHOWN, false)) {
                        _showDurationPrompt.value = true
                        setDurationPromptViewCounter(viewCounter + 1L)
                        setDurationPromptShown(true)
                    }
                }
            }
        }

        // Reloads the constraints from flag values on every filter change, then picks the set for
        // the trip type. The result is null while no flag values have been loaded.
        _timeConstraints.addSource(filterState) { state ->
            loadTimeConstraintsFromRemoteConfig()
            if (state != null) {
                val constraints = when (state.tripType) {
                    TripType.HOURLY -> hourlyConstraints
                    TripType.DAILY -> dailyConstraints
                    TripType.WEEKLY -> weeklyConstraints
                }
                if (_timeConstraints.value != constraints) {
                    _timeConstraints.value = constraints
                }
            }
        }

        // A new market makes any earlier coverage result stale, so the flag is reset until the
        // next bounds update.
        _marketBoundsMatch.addSource(market) {
            _marketBoundsMatch.value = false
        }
        _marketBoundsMatch.addSource(mapBounds) { bounds ->
            if (_marketBoundsMatch.value == true) {
                return@addSource
            }
            val currentMarket = _market.value
            if (currentMarket != null) {
                val marketBounds = currentMarket.toLatLngBounds()
                if (marketBounds != null) {
                    // Null when the bounds are null. While this is true, search() skips weekly
                    // searches altogether.
                    _marketBoundsMatch.value = bounds?.containsBounds(marketBounds)
                }
            }
        }

        _serviceLotWarning.addSource(searchResultsState) { state ->
            val tripType = _filterState.value?.tripType
            // Only for weekly trips with no results: the specific in-area warning needs the
            // market's bounds to contain the visible map, and the map must not already cover the
            // whole market. Otherwise the general weekly warning is posted.
            if (tripType == TripType.WEEKLY) {
                if (state.results.isEmpty()) {
                    var marketContainsMapBounds = false
                    val currentMapBounds = _mapBounds.value
                    if (currentMapBounds != null) {
                        marketContainsMapBounds =
                            _market.value?.toLatLngBounds()?.containsBounds(currentMapBounds) ?: false
                    }
                    if (_marketBoundsMatch.value != true && marketContainsMapBounds) {
                        _serviceLotWarning.value = Event(UnavailabilityReason.NoWeeklyCarsAvailableInArea)
                    } else {
                        _serviceLotWarning.value = Event(UnavailabilityReason.NoWeeklyCarsAvailable)
                    }
                }
                // Runs even when weekly results were found, and a warning it posts replaces the
                // one set just above.
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.SERVICE_LOT_ACCESS_HOURS)) {
                    checkServiceLotAccessHours()
                }
            } else {
                if (state.results.isEmpty()) {
                    _serviceLotWarning.value = Event(UnavailabilityReason.NoCarsAvailable)
                }
            }
        }
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.SERVICE_LOT_ACCESS_HOURS)) {
            _serviceLotWarning.addSource(
                accessHours
            ) { checkServiceLotAccessHours() }
        }
    }

    /**
     * The minimum start is the current time in the results' zone, or the default zone before any
     * results arrive. Example: at 10:20, a filter start of 10:15 publishes 10:20, while a start of
     * 10:30 leaves searchStartTime as it was.
     */
    fun updateMinStartTime() {
        val timeZone = _startTime.value
        val minStartTime = timeZone?.let { clock.newDateTime().withZone(it) } ?: clock.newDateTime()
        val startTime = _filterState.value?.startTime
        if (startTime == null || minStartTime > startTime) {
            _searchStartTime.value = minStartTime
        }
    }

    /**
     * Does nothing unless both lots and access hours exist and the trip is weekly. Only whole
     * hours are compared, inclusive at both ends. With opens 8 and closes 18, a start of 19:30
     * gives a warning but 18:45 does not.
     */
    private fun checkServiceLotAccessHours() {
        val serviceLots = _serviceLots.value ?: return
        val accessHours = _accessHours.value ?: return
        val startTimeHour =
            if (_filterState.value?.tripType === TripType.WEEKLY) _filterState.value?.startTime?.hourOfDay else null
        if (startTimeHour != null && (startTimeHour < accessHours.opens.hour || startTimeHour > accessHours.closes.hour)) {
            // More than one lot selects the multiple-lots reason, and a single lot selects the
            // single-lot reason.
            _serviceLotWarning.value = if (serviceLots.size > 1) {
                Event(UnavailabilityReason.MultipleServiceLotAccessHours)
            } else {
                Event(UnavailabilityReason.SingleServiceLotAccessHours)
            }
        }
    }

    // Moves the start time to the next opening hour of the service lots
    private fun updateAccessHoursRange() {
        val accessHours = _accessHours.value ?: return
        val filterState = _filterState.value ?: return

        val startTime = filterState.startTime
        val opens = accessHours.opens
        // With opens 8 and closes 18: a start of 06:30 becomes 08:00 the same day, 12:10 stays as
        // it is, and 19:10 becomes 08:00 the next day. The end time is left unchanged, and the
        // trip type is not checked here.
        val startTimeUpdated = if (startTime != null) {
            if (startTime.hourOfDay < opens.hour) {
                startTime.withHourOfDay(opens.hour).withMinuteOfHour(0)
            } else if (startTime.hourOfDay <= accessHours.closes.hour) {
                startTime
            } else {
                startTime.plusDays(1).withHourOfDay(opens.hour).withMinuteOfHour(0)
            }
        } else {
            null
        }
        // Written even when nothing changed, so observers of filterState, including the
        // time-constraints source, run again.
        _filterState.value = filterState.copy(startTime = startTimeUpdated)
    }

    /**
     * Returns newState unchanged when the trip type is the same. Otherwise it returns newState
     * with fresh start and end times for the new type, and the caller assigns that as the filter
     * state.
     */
    private fun applyTripTypeChange(
        oldState: FilterState?,
        newState: FilterState
    ): FilterState {
        if (oldState?.tripType !== newState.tripType) {
            val updatedState = when (newState.tripType) {
                TripType.HOURLY -> {
                    // This interim write sends only the new trip type to observers before the
                    // caller stores the full state with its new times.
                    _filterState.value = _filterState.value?.copy(tripType = TripType.HOURLY)
                    _timeConstraints.value = hourlyConstraints
                    val start =
                        (clock.newDateTime() + Period.hours(1)).roundedToNearestMinutes(QUANTIZATION_MINUTES)
                    newState.copy(startTime = start, endTime = start.plus(HOURLY_END_OFFSET))
                }

                TripType.DAILY -> {
                    _filterState.value = _filterState.value?.copy(tripType = TripType.DAILY)
                    _timeConstraints.value = dailyConstraints
                    val start =
                        (clock.newDateTime() + Period.hours(1)).roundedToNearestMinutes(QUANTIZATION_MINUTES)
                    newState.copy(startTime = start, endTime = start.plus(DAILY_END_OFFSET))
                }

                TripType.WEEKLY -> {
                    _filterState.value = _filterState.value?.copy(tripType = TripType.WEEKLY)
                    _timeConstraints.value = weeklyConstraints
                    val start =
                        (clock.newDateTime() + Period.hours(12)).roundedToNearestMinutes(QUANTIZATION_MINUTES)
                    newState.copy(startTime = start, endTime = start.plus(WEEKLY_END_OFFSET))
                }
            }
            // Persists the choice so init restores it as the starting trip type next time.
            sharedPreferences.edit {
                putEnum(
                    KEY_RIDESHARE_LAST_TRIP_TYPE_CHOICE,
                    newState.tripType
                )
            }
            return updatedState
        }
        return newState
    }

    /**
     * All three stay null until flag values load through applyTimeConstraints.
     */
    private var hourlyConstraints: TimeConstraints? = null
    private var dailyConstraints: TimeConstraints? = null
    private var weeklyConstraints: TimeConstraints? = null
    /**
     * Extra filters and the sort order set through updateSearchParams. Each search copies them,
     * and null leaves them off.
     */
    private var searchParams: SearchParams? = null
    /**
     * True from a location-driven search until its response or failure. It makes that search show
     * the loading overlay.
     */
    private var pendingLocationSearch = false

    /**
     * Sets the map selection, the search origin and the filter location, then starts a market
     * lookup and a search. pendingLocationSearch is set first so that this search turns the
     * loading overlay on.
     */
    private fun applyLocation(latLng: LatLng) {
        _selectedLatLng.value = latLng
        _lastKnownLatLngSource.value = latLng
        _filterState.value = _filterState.value?.copy(location = latLng, locationText = "Current Location")
        updateWeeklyMarket(latLng)
        pendingLocationSearch = true
        search()
        searchInstrumentation.trackSetLocationAsCurrentTapped()
    }

    private fun loadTimeConstraintsFromRemoteConfig() {
        // When the helper has no values, the constraints already loaded are kept.
        if (FlexSearchHelper(launchDarklyManager).hasValues()) {
            FlexSearchHelper(launchDarklyManager).values?.let { applyTimeConstraints(it) }
        }
    }

    /**
     * Each field is read as a count of whole hours. The five values are passed in the order min
     * lead, max lead, min trip, max trip and default trip.
     */
    private fun applyTimeConstraints(b: TimeConstraintList) {
        hourlyConstraints = TimeConstraints(
            Period.hours(b.hourly.minLeadDuration),
            Period.hours(b.hourly.maxLeadDuration),
            Period.hours(b.hourly.minTripDuration),
            Period.hours(b.hourly.maxTripDuration),
            Period.hours(b.hourly.defaultTripDuration)
        )
        dailyConstraints = TimeConstraints(
            Period.hours(b.daily.minLeadDuration),
            Period.hours(b.daily.maxLeadDuration),
            Period.hours(b.daily.minTripDuration),
            Period.hours(b.daily.maxTripDuration),
            Period.hours(b.daily.defaultTripDuration)
        )
        weeklyConstraints = TimeConstraints(
            Period.hours(b.weekly.minLeadDuration),
            Period.hours(b.weekly.maxLeadDuration),
            Period.hours(b.weekly.minTripDuration),
            Period.hours(b.weekly.maxTripDuration),
            Period.hours(b.weekly.defaultTripDuration)
        )
    }

    /**
     * The time of the last market lookup. Together with the running flag, it limits lookups to one
     * at a time, at most once every two seconds.
     */
    private var lastWeeklyMarketCheck: DateTime? = null
    private var weeklyMarketLookupRunning = false
    /**
     * Records the bounds of the last search that got a response.
     */
    private var lastSearchBounds: LatLngBounds? = null

    private fun shouldFindWeeklyMarket(): Boolean {
        if (_market.value != null) {
            return false
        }
        if (weeklyMarketLookupRunning) {
            return false
        }
        val lastCheck = lastWeeklyMarketCheck ?: return true
        // Example: after a check at 10:00:00, a call at 10:00:01 returns false and a call at
        // 10:00:03 returns true.
        return clock.newDateTime().minus(MIN_LEAD_PERIOD) > lastCheck
    }

    private fun findWeeklyMarket(center: LatLng) {
        // Both markers are set before the coroutine starts, so search() calls made while the
        // lookup runs do not start a second one.
        lastWeeklyMarketCheck = clock.newDateTime()
        weeklyMarketLookupRunning = true
        viewModelScope.launch {
            marketsUseCase.findMarketByLatLng(center.latitude, center.longitude)?.let { newMarket ->
                _market.value = newMarket
                if (newMarket.center != null) {
                    // Writing the market first resets the coverage flag, and this bounds write
                    // then checks the new market against its own bounds before the search runs.
                    _searchBounds.value = newMarket.toLatLngBounds()
                    _mapBounds.value = newMarket.toLatLngBounds()
                    search()
                }
            }
            // Cleared whether or not a market was found, so a later search can look again once the
            // throttle period has passed.
            weeklyMarketLookupRunning = false
        }
    }

    private val viewCounter: Long
        get() = sharedPreferences.getLong(KEY_VIEW_COUNTER, 0L)

    /**
     * The display-count cap for the duration prompt, read from the JSON flag. It is null when the
     * flag has no parsed values.
     */
    private val durationPromptPrice: Long?
        get() = DurationPromptParser(launchDarklyManager.getJsonFlag(FeatureFlag.UBER_FLEX_MVP_PROMPT_PRICES)).values
            ?.displayCount

    private fun setDurationPromptShown(shown: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_DURATION_PROMPT_SHOWN, shown).apply()
    }

    var previousSearchLocation: LatLng? = null

    private fun setDurationPromptViewCounter(count: Long) {
        sharedPreferences.edit()
            .putLong(KEY_VIEW_COUNTER, count)
            .apply()
    }

    /**
     * Reads the saved location only once: it is parsed with Gson, then removed from preferences,
     * so a second call sets null.
     */
    fun restorePreviousSearchLocation() {
        val storedLocation = sharedPreferences
            .getString(KEY_PREVIOUS_SEARCH_LOCATION, null)
        if (storedLocation != null) {
            previousSearchLocation = Gson().fromJson(
                storedLocation,
                LatLng::class.java
            )
            sharedPreferences
                .edit().run {
                    remove(KEY_PREVIOUS_SEARCH_LOCATION)
                    apply()
                }
        } else {
            previousSearchLocation = null
        }
    }

    /**
     * Saved as Gson JSON under a key that restorePreviousSearchLocation reads and then clears.
     */
    fun savePreviousSearchLocation(target: LatLng) {
        sharedPreferences
            .edit().run {
                putString(KEY_PREVIOUS_SEARCH_LOCATION, Gson().toJson(target))
                apply()
            }
    }

    fun onSearchResponse(
        filterState: FilterState,
        bounds: LatLngBounds,
        params: SearchParams,
        response: SearchResponse
    ) {
        // The overlay is cleared through postValue, which applies later on the main thread.
        pendingLocationSearch = false
        _loadingOverlay.postValue(false)
        lastSearchBounds = bounds
        searchInstrumentation.trackProductsSearched(
            ProductsSearchedAnalyticsData(
                response,
                getaroundConnector.userId,
                params.lat,
                params.lng,
                bounds,
                params.startTime.toString(),
                params.endTime.toString(),
                params.use,
                null,
                false
            )
        )
        // A missing car list counts as empty, which can raise a no-cars warning for this state.
        val results = response.cars ?: emptyList()
        // Each new state links to the state before it, so the chain keeps every earlier result
        // list reachable.
        _searchResultsState.value =
            SearchResultsState(results, filterState, _searchResultsState.value)
    }

    /**
     * First moves the start time into the lots' opening hours, then centres the map on the chosen
     * lot.
     */
    fun selectServiceLot(focusedLot: ServiceLot) {
        updateAccessHoursRange()
        _selectedLatLng.value = focusedLot.geo.toLatLng()
    }

    fun updateWeeklyMarket(location: LatLng) {
        viewModelScope.launch {
            val match: Market? = marketsUseCase.findMarketAt(
                location.latitude,
                location.longitude
            )
            // A lookup that finds nothing leaves the market and search bounds as they were.
            if (match != null) {
                _market.postValue(match)
                // postValue has not been applied yet at this point, so _market.value still holds
                // the old market. Search bounds are posted only when the market actually changes.
                if (match != _market.value) {
                    _searchBounds.postValue(match.toLatLngBounds())
                }
            }
        }
    }

    fun isDurationPromptShown(): Boolean =
        sharedPreferences.getBoolean(KEY_DURATION_PROMPT_SHOWN, false)

    fun moveToLocation(target: LatLng) {
        _selectedLatLng.value = target
        // Guarding the write avoids sending the same false to observers again. A null value still
        // gets written.
        if (_editing.value != false) {
            _editing.value = false
        }
    }

    fun onFiltersCanceled() {
        _screenTransition.value = ScreenTransition.CANCELED_EDITING_FILTERS
        searchInstrumentation.trackFiltersCancelTapped()
    }

    /**
     * Replaces the whole state directly, without applyTripTypeChange, so the restored times are
     * kept and no trip-type choice is saved.
     */
    fun restoreFilters(newState: FilterState) {
        if (_screenTransition.value != ScreenTransition.CANCELED_EDITING_FILTERS) {
            _screenTransition.value = ScreenTransition.CANCELED_EDITING_FILTERS
        }
        _filterState.value = newState
        _editing.value = false
    }

    fun clearSelectedResults() {
        // Only clears results when the flag is explicitly false. A null flag leaves them as they
        // are.
        if (_editing.value == false) {
            _searchResults.postValue(emptyList())
        }
    }

    fun trackResultShown(result: SearchResult?) {
        if (result != null) {
            val state = _filterState.value
            if (state != null) {
                val use = state.tripType.use
                val startTime = state.startTime
                val endTime = state.endTime
                if (startTime != null && endTime != null) {
                    // The position is always sent as 0, and nothing is tracked unless both start
                    // and end times are set.
                    searchInstrumentation.trackProductClicked(result, 0, getaroundConnector.userId, use, startTime, endTime)
                }
            }
        }
    }

    fun useCurrentLocation() {
        if (_editing.value != false) {
            _editing.value = false
        }
        _screenTransition.value = ScreenTransition.FINISHED_EDITING_FILTERS
        // A saved previous location takes priority and is used once. After that, the user's last
        // known location is used, and when neither exists only the screen state changes.
        val previous = previousSearchLocation
        if (previous != null) {
            applyLocation(previous)
            previousSearchLocation = null
            return
        }
        _userLocation.value?.let { applyLocation(it) }
    }

    fun onDurationPromptOptionSelected(option: DurationPromptOption) {
        val newState = _filterState.value?.copy(tripType = option.tripType)
        if (newState != null) {
            _filterState.value = applyTripTypeChange(_filterState.value, newState)
        }
        // Runs even when there is no filter state to update.
        search()
    }

    /**
     * Unlike applyFilters, this leaves the screen transition and the editing flag alone.
     */
    fun updateFilterState(newState: FilterState) {
        _filterState.value = applyTripTypeChange(_filterState.value, newState)
    }

    fun applyFilters(newState: FilterState) {
        _filterState.value = applyTripTypeChange(_filterState.value, newState)
        if (_screenTransition.value != ScreenTransition.FINISHED_EDITING_FILTERS) {
            _screenTransition.value = ScreenTransition.FINISHED_EDITING_FILTERS
        }
        _editing.value = false
    }

    fun onSearchBarClicked() {
        searchInstrumentation.trackLocationButtonTapped()
    }

    fun hideSelectedResults() {
        _editing.value = false
    }

    fun onClusterClicked(markerController: MarkerController) {
        // Lists every result held by the cluster marker and tracks the first as shown. An empty
        // cluster tracks nothing.
        val results = markerController.state.results.values.toList()
        _searchResults.value = results
        if (_editing.value != true) {
            _editing.value = true
        }
        trackResultShown(results.firstOrNull())
    }

    fun onMapMoved(center: LatLng, bounds: LatLngBounds, zoom: Float) {
        // All three map values are set before search() runs, so the search and the coverage check
        // both use the new bounds.
        _mapCenter.value = center
        _mapBounds.value = bounds
        _mapZoom.value = zoom
        search()
    }

    fun checkServiceLots() {
        updateAccessHoursRange()
    }

    fun setLoadingState(loading: Boolean) {
        _loadingState.value = loading
    }

    fun clearLoadingState() {
        _loadingState.value = null
    }

    // Restarts the prompt view counter when the flag announces a newer prompt version
    fun resetDurationPromptCounterIfNeeded() {
        // Example: a stored version of 2 with a flag version of 3 resets the view counter to 0 and
        // stores 3. When the flag has no version, nothing changes. The shown flag is not cleared
        // here.
        val storedVersion = sharedPreferences.getInt(KEY_VIEW_VERSION, 0)
        val latestVersion =
            DurationPromptParser(launchDarklyManager.getJsonFlag(FeatureFlag.UBER_FLEX_MVP_PROMPT_PRICES)).values
                ?.version
        if (latestVersion != null) {
            if (storedVersion < latestVersion) {
                setDurationPromptViewCounter(0L)
                sharedPreferences.edit().putInt(KEY_VIEW_VERSION, latestVersion).apply()
            }
        }
    }

    fun onSearchThisAreaClicked() {
        _screenTransition.value = ScreenTransition.FINISHED_EDITING_FILTERS
        search()
        searchInstrumentation.trackSearchThisAreaTapped()
    }

    fun onFilterPreviewClicked(view: View?) {
        if (_screenTransition.value != ScreenTransition.STARTED_EDITING_FILTERS) {
            _screenTransition.value = ScreenTransition.STARTED_EDITING_FILTERS
        }
        _editing.value = false
        // A null view, or an id not listed here, sends no analytics event.
        when (view?.id) {
            R.id.trip_type_preview -> searchInstrumentation.trackTripTypeButtonTapped()
            R.id.start_time_filter_preview -> searchInstrumentation.trackStartTimeButtonTapped()
            R.id.end_time_filter_preview -> searchInstrumentation.trackEndTimeButtonTapped()
        }
    }

    fun onSuggestionSelected(suggestion: SearchSuggestion) {
        if (_editing.value != false) {
            _editing.value = false
        }
        _screenTransition.value = ScreenTransition.FINISHED_EDITING_FILTERS
        _selectedLatLng.value = suggestion.latLng
        _filterState.value = _filterState.value?.copy(
            location = suggestion.latLng,
            locationText = suggestion.description
        )
        // When the user's location is known it stays the search origin, so only the filter's
        // location and label follow the suggestion.
        if (_userLocation.value == null) {
            _lastKnownLatLngSource.value = suggestion.latLng
        }
        updateWeeklyMarket(suggestion.latLng)
        pendingLocationSearch = true
        search()
        searchInstrumentation.trackSearchSuggestionTapped(suggestion)
    }

    /**
     * Only records the location. No search starts until a method such as useCurrentLocation uses
     * it.
     */
    fun onUserLocationUpdated(latLng: LatLng) {
        _userLocation.value = latLng
        _lastKnownLatLngSource.value = latLng
    }

    fun showRental(rental: SmallRental) {
        val carLocation = rental.car.toLatLng()
        if (carLocation != null) {
            moveToLocation(carLocation)
            // A rental in the named weekly program selects WEEKLY, and any other program selects
            // HOURLY. The state is written directly, so its times stay the same and the choice is
            // not saved.
            val tripType =
                if (rental.rideshareProgram() == "RIDESHARE_UBER_WEEKLY") TripType.WEEKLY else TripType.HOURLY
            _filterState.value = filterState.value?.copy(tripType = tripType)
        }
    }

    fun setScreenTransition(screenTransition: ScreenTransition) {
        _screenTransition.value = screenTransition
    }

    /**
     * Null clears the extra filters, and the next search falls back to sorting by distance.
     */
    fun updateSearchParams(params: SearchParams?) {
        searchParams = params
    }

    fun search() {
        _redirectionSource.postValue(Event(""))
        // While the visible map covers the whole market, weekly searches are skipped altogether.
        if (_marketBoundsMatch.value == true) {
            if (_filterState.value?.tripType == TripType.WEEKLY) {
                return
            }
        }
        val currentState = _filterState.value
        if (currentState != null) {
            val location = _lastKnownLatLngSource.value
            val bounds = _mapBounds.value
            val boundsString = bounds?.toBoundsString()
            val use = currentState.tripType.use
            val userId = getaroundConnector.userId
            val startTime = currentState.startTime
            val endTime = currentState.endTime
            if (startTime != null && endTime != null) {
                val redirectionData = RedirectionChecker(launchDarklyManager)
                    .globalRedirectionPhaseZeroCheck(startTime, endTime)
                // A redirection stops the search before any request is sent.
                if (redirectionData != null) {
                    _redirection.postValue(Event(redirectionData))
                    return
                }
            }
            // The request needs an origin, both times and map bounds, and it is held back while
            // the loading overlay shows. The overlay flag is set through postValue, so it can lag
            // behind a call made right after one that set it.
            if (location != null && startTime != null && endTime != null && boundsString != null &&
                loadingOverlay.value != true
            ) {
                // The market lookup uses the map centre, not the search origin.
                if (shouldFindWeeklyMarket()) {
                    _mapCenter.value?.let { findWeeklyMarket(it) }
                }
                val params = SearchParams(
                    location.latitude,
                    location.longitude,
                    null,
                    null,
                    null,
                    boundsString,
                    startTime,
                    endTime,
                    searchParams?.transmission,
                    searchParams?.dedicatedParking,
                    searchParams?.maxSubTotalPrice,
                    searchParams?.makes,
                    searchParams?.category,
                    searchParams?.carClass,
                    use,
                    userId,
                    searchParams?.features,
                    sort = searchParams?.sort ?: "distance",
                    userIsTlcApproved = userProvider.user?.is_tlc_approved
                )
                val searchFilterState = currentState.copy(
                    location = location
                )
                if (pendingLocationSearch) {
                    _loadingOverlay.postValue(true)
                }
                searchUseCase.search(params, object : RetrofitCallback<SearchResponse> {
                    override fun success(response: SearchResponse?) {
                        if (response != null) {
                            // bounds cannot be null here, since boundsString was derived from it
                            // and checked above. A null response is dropped without changing
                            // state.
                            onSearchResponse(searchFilterState, bounds!!, params, response)
                        }
                    }

                    override fun failure(error: RetrofitError) {
                        pendingLocationSearch = false
                        _loadingOverlay.postValue(false)
                        // Cancelled requests clear the overlay but post no error.
                        if (error != null) {
                            if (!error.isCancelled()) {
                                _error.postValue(error)
                            }
                        }
                    }
                })
            }
        }
    }

    companion object {
        /**
         * The minimum gap between market lookups used by shouldFindWeeklyMarket.
         */
        private val MIN_LEAD_PERIOD = Period.seconds(2)
        /**
         * The end offsets added to the start time when a trip type's default window is set: 12
         * hours, 24 hours, and one week.
         */
        private val HOURLY_END_OFFSET = Period.hours(12)
        private val DAILY_END_OFFSET = Period.hours(24)
        private val WEEKLY_END_OFFSET = Period.weeks(1)
    }

    enum class ScreenTransition {
        STARTED_EDITING_FILTERS, CANCELED_EDITING_FILTERS, FINISHED_EDITING_FILTERS
    }

    /**
     * One search answer, together with the filter state it was made for and the state that came
     * before it.
     */
    data class SearchResultsState(
        val results: List<SearchResult>,
        val filterState: FilterState,
        val previousState: SearchResultsState?
    )
}

/**
 * Public, unlike the other keys. The duration prompt reads this persisted flag, and only the code
 * here sets it to true.
 */
const val KEY_DURATION_PROMPT_SHOWN = "rideshare_duration_prompt_shown"
private const val KEY_VIEW_COUNTER = "rideshare_duration_prompt_view_counter"
private const val KEY_VIEW_VERSION = "rideshare_duration_prompt_view_version"
private const val KEY_PREVIOUS_SEARCH_LOCATION = "KEY_PREFERENCES_PREVIOUS_SEARCH_LOCATION"
private const val KEY_RIDESHARE_LAST_TRIP_TYPE_CHOICE = "rideshare_last_trip_type_choice"
/**
 * The minute grid that start times are rounded to, both at init and when the trip type changes.
 */
private const val QUANTIZATION_MINUTES = 15
