/*
 * Drives a car search screen that shows results as a list or as pins on a Google map. The search
 * point comes from the filter location, the device location, a picked city, a deep link or a
 * default location. Every source goes through searchWithLocation. In list mode that calls search
 * directly; in map mode it moves the camera, and the camera-idle listener then calls searchMap and
 * search. search applies redirection rules and the cities check, builds SearchRepo parameters from
 * SearchFilters and fills listSearchResults or mapSearchResults, which showSearchResults then
 * draws. List or map mode is read from view visibility by isListMode, and a weakly referenced
 * SearchHandler delivers location timeouts and info-window refreshes only while the fragment is
 * resumed.
 */
package com.raltatia.activity.search

import org.greenrobot.eventbus.Subscribe

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.antitheft.AntiTheftViewModel
import app.network2.RetrofitCallback
import app.network2.UserSession
import app.auth3.BookingState
import provider.CityPreferences
import com.raltatia.activity.FullRolloutDialogHandler
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.City
import com.raltatia.api_old.getaround3.model.protocol.CitiesCollectionResponse
import com.raltatia.core.analytics.NavigationEvents
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.analytics.Trackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.feature.checkout.ui.CheckoutActivity
import com.raltatia.feature.search.PickupLocationSearchActivity
import com.raltatia.network.model.SearchResponse
import com.raltatia.network.model.SearchResult
import com.raltatia.ui.filters.SelectFiltersActivity
import com.raltatia.util.ViewUtil
import com.raltatia.widget.BorderTransformation
import com.raltatia.widget.IconTitleTextView
import com.raltatia.widget.HandlerImageTarget as InfoWindowBitmapTarget
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.maps.android.SphericalUtil
import app.di3.ReleaseFlags
import app.di3.SnackbarUtils
import app.common2.AppConstants
import app.crashreport.CrashReporter
import dates.DateFormatter
import app.di.GAViewModelFactory
import events.FeedbackDialogDismissedEvent
import rental.RentalLocationSkipped as LocationDialogDismissedEvent
import app.rental.model.RentalTripState
import app.ext.fetchRemoteConfig as fetchWithCacheExpiration
import app.ext.isAtLeast as isLifecycleAtLeast
import ext.makeVisible
import app.featureflags.FeatureFlag
import location.geo.Coordinates as Coordinates2
import evtevel.libraries.platform.android.model.Coordinates
import evtevel.libraries.platform.sdk.models.PickUpLocation
import evtevel.libraries.widgets.InAppNotificationBar
import app.common.CarZoneHelper
import app.common.DateUtils
import app.common.LocationHelper
import app.common.LocationPermissions
import app.analytics2.SearchAnalyticsTracker
import javax.inject.Inject
import kotlinx.coroutines.launch
import location.FusedLocationSource
import app.navigation.FragmentNavigationItem
import app.navigation.RideshareEligibility
import org.joda.time.DateTime
import org.joda.time.Period
import app.places.PlacesAutocomplete
import app.blockdialog.RedirectionDialog
import app.di2.MarketZoneCache
import app.di2.SearchService
import retrofit2.Call
import rideshare.ui.RideshareSwitchBottomSheetContent
import app.repo.SearchRepo
import timber.log.Timber
import com.google.android.gms.analytics.Tracker as TrackingContext
import viewmodel.SearchViewModel
import java.lang.ref.WeakReference
import java.util.UUID

class SearchFragment : Hilt_SearchFragment(), FragmentNavigationItem, ScreenTrackable {
    @Inject lateinit var cityIdProvider: CityPreferences
    @Inject lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    @Inject lateinit var fusedLocationManager: FusedLocationSource
    @Inject lateinit var googleTracker: TrackingContext
    @Inject lateinit var placesSDKApi: PlacesAutocomplete
    @Inject lateinit var preferences: SharedPreferences
    /**
     * Refreshed through refreshIfExpired before every search request; its zoneLimitsForCars output
     * is pushed into the filters after each successful search.
     */
    @Inject lateinit var rentalBookingParamsStore: MarketZoneCache
    @Inject lateinit var searchInstrumentation: SearchAnalyticsTracker
    /**
     * Its search call returns the Retrofit Call kept in searchCall, so cancelInFlightCalls can
     * cancel it.
     */
    @Inject lateinit var searchUseCase: SearchService
    @Inject lateinit var uberUserChecker: RideshareEligibility
    @Inject lateinit var userProvider: UserSession
    @Inject lateinit var viewModelFactory: GAViewModelFactory

    /**
     * Created in onCreate. onCreateView, updateMenuItems and updateMap read or observe its
     * LiveData, so none of them may run before onCreate.
     */
    private lateinit var antiTheftViewModel: AntiTheftViewModel
    /**
     * Created on first access through the injected factory. cachedLocation() on it overrides the
     * coordinates in searchWithLocation and suppresses the cities pane.
     */
    internal val viewModel by lazy { ViewModelProvider(this, viewModelFactory).get(SearchViewModel::class.java) }
    /**
     * Built once from the hosting activity's fragment manager. It is null when no activity is
     * attached at first access, and lazy keeps that first result.
     */
    private val fullRolloutDialogHandler by lazy { activity?.let { FullRolloutDialogHandler(it.supportFragmentManager) } }

    private var adapter: SearchAdapter? = null
    private var borderTransform: BorderTransformation? = null
    private var cancelMenuItem: MenuItem? = null
    private var carDotIcon: BitmapDescriptor? = null
    private var carDotMultiIcon: BitmapDescriptor? = null
    private var carMeasleIcon: BitmapDescriptor? = null
    private var carPinIcon: BitmapDescriptor? = null
    private var carPinMultiIcon: BitmapDescriptor? = null
    /**
     * Stays null until listCities succeeds or saved state restores it. search fetches it first
     * when null, and isInCities treats null as "inside a city".
     */
    private var cities: CitiesCollectionResponse? = null
    private var citiesHeader: TextView? = null
    internal var citiesView: ListView? = null
    private var contextThemeWrapper: ContextThemeWrapper? = null
    /**
     * The location shown in the header. setLocationField and onFilterButtonClicked write it;
     * updateSharedData and restoreLocationField read it.
     */
    private var currentLocationSuggestion: SearchSuggestion? = null
    private var detectingCurrentLocationDialogFragment: LoadingDialogFragment? = null
    private var headerDuration: IconTitleTextView? = null
    private var headerStartTime: IconTitleTextView? = null
    private var inflater: LayoutInflater? = null
    private var infoWindowBitmapTarget: InfoWindowBitmapTarget? = null
    private var infoWindowContainer: InfoWindowContainer? = null
    /**
     * Sent with the products-searched analytics data. Only searchAutomatic sets it to true; user,
     * map and city searches reset it to false.
     */
    private var isAutomaticSearch = false
    private var listEmptyView: View? = null
    private var listLoadingPane: ViewGroup? = null
    private var listMenuItem: MenuItem? = null
    /**
     * Null means no list search has completed, which makes onResume skip the adapter rebuild and
     * makes the list menu item start a search. The same instance is handed to SearchAdapter, so
     * filling it and calling notifyDataSetChanged updates the visible list.
     */
    private var listSearchResults: ArrayList<SearchResult>? = null
    private var listView: ListView? = null
    private var loadingAnimation: Animation? = null
    private var loadingImage: View? = null
    private var loadingShadow: View? = null
    private var loadingShadowAnimation: Animation? = null
    private var locationField: IconTitleTextView? = null
    private var locationPinIcon: BitmapDescriptor? = null
    internal var map: GoogleMap? = null
    private var mapFragment: SupportMapFragment? = null
    private var mapFragmentContainer: ViewGroup? = null
    private var mapLoadingPane: View? = null
    private var mapMenuItem: MenuItem? = null
    /**
     * Last reason given by the camera-move-started listener. The camera-idle listener runs an
     * appending search only when it equals 1, which is REASON_GESTURE in the Maps SDK.
     */
    private var mapMoveReason = 0
    /**
     * Marker snippets store indices into this list, and the info-window and click handlers index
     * it with them. Its order must therefore stay unchanged between updateMap and a marker tap.
     */
    private var mapSearchResults: ArrayList<SearchResult>? = null
    private var mylocationButton: View? = null
    internal lateinit var rideshareSwitchBottomSheet: ComposeView
    /**
     * Holds a dialog that showDialog postponed because a "Feedback" fragment was showing.
     * showPendingDialogFragment shows it and then clears it together with the tag.
     */
    private var pendingDialogFragment: AppCompatDialogFragment? = null
    private var pendingDialogFragmentTag: String? = null
    private var resetMenuItem: MenuItem? = null
    private var rootView: View? = null
    /**
     * The request that is currently running. cancelInFlightCalls cancels it, and the failure
     * callback ignores cancelled errors.
     */
    private var searchCall: Call<SearchResponse>? = null
    private var searchCover: View? = null
    private var searchFilters: SearchFilters? = null
    private var searchFiltersHeader: View? = null
    /**
     * Pin for the searched point. updateMap adds it back after every map.clear, and setupMap
     * centres the camera on it when earlier map results exist.
     */
    private var searchLocationMarkerOptions: MarkerOptions? = null
    private var searchMenuItem: MenuItem? = null
    /**
     * Set by moveMapAndSearch. The next camera idle then clears it and runs a replacing map search
     * instead of an appending one.
     */
    private var searchOnCameraChange = false
    private var searchSuggester: SearchSuggester? = null
    /**
     * True when pickup or dropoff is missing, because prices cannot be given for a whole trip
     * without both.
     */
    private var showPricePerHour = false
    private var showRatings = false
    private var toastTip: InAppNotificationBar? = null
    private lateinit var uberPersonalChangeBtn: ConstraintLayout
    /**
     * Saved map bounds, restored from saved state, stored in onStop or taken from a deep link.
     * When it is non-null, onStart skips the automatic search.
     */
    private var viewport: LatLngBounds? = null
    private var zoominButton: View? = null
    private var zoomoutButton: View? = null
    override var isVisibleInDrawer = true
    /**
     * Maps a "latitude,longitude" string to its marker, so that cars at identical raw coordinates
     * share one marker.
     */
    private val searchResultsLocation = HashMap<String, Marker?>()
    /**
     * Written to preferences in onStop when the remember flag is on. isListMode does not read it;
     * the current mode comes from view visibility.
     */
    private var currentSearchViewType = SEARCH_LIST_TYPE

    /**
     * Used by requestLocationUpdates. On the first fix it cancels the NO_LOCATION_FOR_SEARCH
     * timeout, unregisters itself and searches at that fix.
     */
    private val searchWithLocationCallback: LocationCallback =
        object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                hideDetectingLocationDialog()
                // An empty result returns while still registered, leaving the 2-second timeout in
                // place to remove the updates and show the error.
                val location = locationResult.locations.firstOrNull() ?: return
                handler.removeMessages(SearchHandler.NO_LOCATION_FOR_SEARCH)
                fusedLocationManager.removeLocationUpdates(this)
                searchWithLocation(
                    "Current Location",
                    location.latitude,
                    location.longitude
                )
            }
        }

    /**
     * Same as searchWithLocationCallback, but without a dialog or a timeout to cancel.
     * showNoLocationForMyLocationError unregisters it.
     */
    internal val myLocationCallback: LocationCallback =
        object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                val location = locationResult.locations.firstOrNull() ?: return
                fusedLocationManager.removeLocationUpdates(this)
                searchWithLocation(
                    "Current Location",
                    location.latitude,
                    location.longitude
                )
            }
        }

    internal var handler = SearchHandler(this)

    override fun getScreenName(): String {
        return getConfig().screenName
    }

    /**
     * Keeps only a weak reference, so delayed messages in the queue do not keep a destroyed
     * fragment alive. A message that arrives while the fragment is not resumed is dropped and not
     * retried.
     */
    class SearchHandler(fragment: SearchFragment?) : Handler() {
        private val fragment: WeakReference<SearchFragment?>

        init {
            this.fragment = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            val current = fragment.get()
            if (current != null && current.isLifecycleAtLeast(Lifecycle.State.RESUMED)) {
                when (msg.what) {
                    NO_LOCATION_FOR_SEARCH      -> fragment.get()?.showNoLocationForSearchError()
                    NO_LOCATION_FOR_MY_LOCATION -> fragment.get()?.showNoLocationForMyLocationError()
                    REQUEST_LOCATION_UPDATES    -> fragment.get()?.requestLocationUpdates()
                    UPDATE_INFOWINDOW           -> fragment.get()?.updateInfoWindow()
                }
            }
        }

        companion object {
            /**
             * Arbitrary message identifiers. They only need to be distinct from one another.
             */
            const val NO_LOCATION_FOR_SEARCH = 10000
            const val NO_LOCATION_FOR_MY_LOCATION = 10001
            const val REQUEST_LOCATION_UPDATES = 10002
            const val UPDATE_INFOWINDOW = 10003
        }
    }

    /**
     * Gates the prompt to enable GPS. onStart sets it to true again, and onActiveTripDetectedEvent
     * recomputes it.
     */
    private var showLocationDialog = true

    override var event: Trackable.Default? = NavigationEvents.searchNavbarItem

    override val fragment: Fragment
        get() = this

    /**
     * Reads the "screenName" argument on every call, with nothing cached. Only an exact match with
     * SearchFragmentConfig.UBER's screenName selects that config; a missing bundle or any other
     * value gives GETAROUND.
     */
    private fun getConfig(): SearchFragmentConfig {
        val args: Bundle? = arguments
        val screen: String? = args?.getString("screenName")
        return if (SearchFragmentConfig.UBER.screenName == screen) SearchFragmentConfig.UBER else SearchFragmentConfig.GETAROUND
    }

    override val iconResId: Int
        get() = getConfig().iconId

    override val titleResId: Int
        get() = getConfig().titleId

    override val showRightIcon: Boolean
        get() = false

    fun setShowRightIcon(showRightIcon: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {

        // The flag manager may be null here, and showRatings then stays false. It is read before
        // super.onCreate.
        val launchDarklyManager = launchDarklyManager
        this.showRatings = launchDarklyManager != null && launchDarklyManager.isFlagEnabled(FeatureFlag.SHOW_RATINGS_IN_SEARCH)

        super.onCreate(savedInstanceState)

        val borderWidth = resources.getDimension(R.dimen.photo_border)
        borderTransform = BorderTransformation(borderWidth)

        // Restoring viewport makes onStart skip the automatic search. Restoring cities avoids
        // fetching them again before the next search.
        if (savedInstanceState != null) {
            viewport = savedInstanceState.getParcelable("cameraPosition")
            cities = ViewUtil.getBundleObject(
                savedInstanceState,
                "cities",
                CitiesCollectionResponse::class.java
            )
        }

        viewModel.initialize()
        MapsInitializer.initialize(requireActivity())
        // Must be assigned here, before onCreateView, because onCreateView reads
        // antiTheftViewModel.message.
        antiTheftViewModel = ViewModelProvider(this, viewModelFactory).get(AntiTheftViewModel::class.java)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
            }
        }
    }

    @Subscribe
    fun onActiveTripDetectedEvent(event: RentalTripState?) {
        // EventBus subscriber. It recomputes whether the GPS-enable prompt may be shown; the event
        // itself is not used.
        showLocationDialog = ViewUtil.canShowDialog(
            this,
            "No location provider"
        )
    }

    //region location permissions settings
    private fun checkLocationPermissionAndPrompt(requestCode: Int): Boolean {
        // Checks GPS first, then the fine-location permission, and returns true only when both are
        // in place. Either prompt carries requestCode, and the outcome comes back through
        // onActivityResult or onRequestPermissionsResult.
        if (!configs.isGpsEnabled()) {
            // With GPS off and prompting disabled, this returns false without any prompt, so the
            // caller's search does not start.
            if (showLocationDialog) {
                ViewUtil.requestLocationEnable(configs, this, requestCode)
            }
            return false
        }
        if (!configs.hasFineLocationPermission()) {
            LocationPermissions.requestFineLocation(this, requestCode)
            return false
        }
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // Puts the map fragment into mapFragmentContainer, which onCreateView has already
        // assigned. onStart later obtains the GoogleMap from it.
        mapFragment = ViewUtil.addMapFragment(
            this, mapFragmentContainer, configs, false
        )
    }

    private fun hasLocationPermission(): Boolean {
        return configs.hasFineLocationPermission() && configs.isGpsEnabled()
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes: 1003 is a user search or choosing the current location, 1004 the
        // automatic search, 1027, 1038 and 1039 the make, category and class pickers, and
        // REQUEST_CODE_PICKUP_LOCATION the place picker.
        when (requestCode) {
            1003 -> {
                if (resultCode == Activity.RESULT_OK) {
                    super.onActivityResult(1005, resultCode, data)
                } else {
                    // When the location-enable prompt started from a user search is declined, the
                    // expanded search action view is collapsed.
                    searchMenuItem?.collapseActionView()
                }
            }
            1004 -> {
                if (resultCode == Activity.RESULT_OK) {
                    super.onActivityResult(1005, resultCode, data)
                } else {
                    // When the location-enable prompt for the automatic search is declined, the
                    // search falls back to the default location so results still appear.
                    searchWithDefaultLocation()
                }
            }
            1027 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's "filterNames" and "filterValues" extras go to SearchFilters
                    // unchanged. A cancelled picker leaves the filters as they were.
                    searchFilters?.setMakes(
                        data?.getStringExtra("filterNames"),
                        data?.getStringExtra("filterValues")
                    )
                }
            }
            REQUEST_CODE_PICKUP_LOCATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    val selectedPlace = data?.getParcelableExtra<PickUpLocation>(
                        "com.raltatia.feature.search.PickupLocationSearchActivity.EXTRA_SELECTED_PLACE"
                    )
                    val address = selectedPlace?.address
                    // A picked place without an address falls back to the device's current
                    // location.
                    if (address.isNullOrEmpty()) {
                        searchWithCurrentLocation()
                    } else {
                        // A non-empty address means selectedPlace is non-null at this point.
                        val suggestion = SearchSuggestion(
                            selectedPlace!!.address,
                            selectedPlace.coordinates.latitude,
                            selectedPlace.coordinates.longitude
                        )
                        // Header, filter location and search all use the same suggestion, so the
                        // displayed and searched locations agree.
                        currentLocationSuggestion = suggestion
                        setLocationField(suggestion.description, suggestion.latitude, suggestion.longitude)
                        searchFilters?.setSearchLocation(suggestion)
                        searchWithLocation(suggestion.description, suggestion.latitude, suggestion.longitude)
                    }
                }
                // Unlike the other handled codes, this one also passes the result on to super.
                super.onActivityResult(requestCode, resultCode, data)
            }
            1038 -> {
                if (resultCode == Activity.RESULT_OK) {
                    searchFilters?.setCategories(
                        data?.getStringExtra("filterNames"),
                        data?.getStringExtra("filterValues")
                    )
                }
            }
            1039 -> {
                if (resultCode == Activity.RESULT_OK) {
                    searchFilters?.setCarClasses(
                        data?.getStringExtra("filterNames"),
                        data?.getStringExtra("filterValues")
                    )
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_search, menu)
        searchMenuItem = menu.findItem(R.id.action_search)
        listMenuItem = menu.findItem(R.id.action_search_list)
        mapMenuItem = menu.findItem(R.id.action_search_map)
        cancelMenuItem = menu.findItem(R.id.action_cancel)
        resetMenuItem = menu.findItem(R.id.action_reset)
        // Both helpers are created in onCreateView, which runs before the menu is built. The
        // cached menu items are then used by updateMenuItems.
        searchSuggester!!.onCreateOptionsMenu(searchMenuItem)
        searchFilters!!.onCreateOptionsMenu(searchMenuItem)
        updateMenuItems()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_cancel      -> {
                searchInstrumentation.trackFiltersCancelTapped()
                cancel()
                return true
            }
            R.id.action_reset       -> {
                searchInstrumentation.trackFiltersResetTapped()
                searchFilters!!.clearFilters()
                return true
            }
            R.id.action_search_list -> {
                // Makes listView visible before any search, so isListMode() is already true when
                // searchFromUser and the result callback check it.
                currentSearchViewType =
                    SEARCH_LIST_TYPE
                searchInstrumentation.trackDisplayAsListTapped()
                cancelInFlightCalls()
                listView?.visibility = View.VISIBLE
                analyticsManager?.recordScreen(AnalyticsScreen.SEARCH_AVAILABLE_CARS)
                // Null means no list search has run yet, so one is started. An empty list only
                // shows the empty view again.
                if (listSearchResults == null) {
                    searchFromUser()
                } else if (listSearchResults!!.isEmpty()) {
                    listEmptyView?.visibility = View.VISIBLE
                }
                updateMenuItems()
                return true
            }
            R.id.action_search_map  -> {
                // searchMap hides the list views, which turns isListMode() false before any search
                // runs.
                currentSearchViewType =
                    SEARCH_MAP_TYPE
                searchInstrumentation.trackDisplayAsMapTapped()
                cancelInFlightCalls()
                searchMap()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * applying is true while the search action view is expanded; filters count as expanded when
     * that holds or the dropdown is open. The list item appears only in map mode with filters
     * collapsed. The map item is updated later, inside the observer.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun updateMenuItems(applying: Boolean) {
        if (searchFilters == null) {
            // Not initialized yet
            return
        }
        val isFiltersExpanded = applying || searchFilters!!.isDropdownVisible
        val isListMode = isListMode()
        if (listMenuItem != null) {
            listMenuItem!!.isVisible = !isListMode && !isFiltersExpanded
        }
        if (cancelMenuItem != null) {
            cancelMenuItem!!.isVisible = searchFilters!!.isDropdownVisible
        }
        if (resetMenuItem != null) {
            resetMenuItem!!.isVisible = searchFilters!!.isDropdownVisible
        }

        // Removes earlier observers so each call leaves a single one. Each observer captures this
        // call's isListMode and isFiltersExpanded values.
        antiTheftViewModel.antiTheftEnabled.removeObservers(this)
        antiTheftViewModel.antiTheftEnabled.observe(this) { isMarketActive ->
            Timber.d("Anti-Theft $isMarketActive")
            val handler = Handler()

            // Runs after a 250 ms delay, so it applies state captured when updateMenuItems ran,
            // even if the mode has changed since.
            val runnable = Runnable {
                if (mapMenuItem != null) {
                    // The map item needs an inactive market, list mode, collapsed filters and Play
                    // services all at once.
                    mapMenuItem!!.isVisible = (!isMarketActive
                            && isListMode
                            && !isFiltersExpanded
                            && configs.isPlayServicesAvailable())
                }

                // listEmptyView must already be inflated. The view-map button is only hidden here
                // and never shown again.
                val viewMapButton = listEmptyView!!.findViewById<View>(R.id.view_map_button)
                if (viewMapButton!!.visibility == View.VISIBLE && isMarketActive) {
                    viewMapButton!!.visibility = View.GONE
                }
            }

            handler.postDelayed(runnable, 250L)

        }
    }

    override fun updateMenuItems() {
        // Treats an expanded search action view as applying. Before the menu exists,
        // searchMenuItem is null and this passes false.
        updateMenuItems(searchMenuItem != null && searchMenuItem!!.isActionViewExpanded)
    }

    @Subscribe
    fun onFeedbackDialogDismissedEvent(event: FeedbackDialogDismissedEvent?) {
        // Shows any dialog that showDialog postponed while the feedback dialog was open.
        showPendingDialogFragment()
    }

    @Subscribe
    fun onLocationDialogDismissedEvent(event: LocationDialogDismissedEvent?) {
        // If GPS or the permission is still missing after the location dialog, the search falls
        // back to the default location.
        if (!hasLocationPermission()) {
            searchWithDefaultLocation()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are inflated through a themed clone of the inflater. The clone is kept in
        // this.inflater, and initLoadingList uses it again.
        contextThemeWrapper =
            ContextThemeWrapper(activity, R.style.AppTheme_Main_Search)
        this.inflater = inflater.cloneInContext(contextThemeWrapper)
        rootView = this.inflater?.inflate(R.layout.fragment_search, container, false)
        listView = rootView?.findViewById(R.id.search_results)
        listEmptyView = rootView?.findViewById<View>(R.id.search_results_empty)
        // Consumes every touch so touches on the empty view do not reach the views beneath it.
        listEmptyView?.setOnTouchListener { v, event -> true }
        listEmptyView?.findViewById<View>(R.id.view_map_button)?.setOnClickListener {
            searchMap()
        }
        listEmptyView?.findViewById<View>(R.id.reset_filters_button)?.setOnClickListener {
            // Clearing both result lists makes the next switch to list or map mode start a new
            // search.
            listSearchResults = null
            mapSearchResults = null
            searchFilters?.clearFilters()
        }
        mylocationButton = rootView?.findViewById<View>(R.id.mylocation_button)
        mylocationButton?.visibility = View.VISIBLE
        // Works only once the map exists and permission is granted; code 1005 reports the prompt's
        // result. Without a last known location, a REQUEST_LOCATION_UPDATES message is posted,
        // which the handler runs only while resumed.
        mylocationButton?.setOnClickListener(View.OnClickListener {
            if (map == null) return@OnClickListener
            if (!checkLocationPermissionAndPrompt(1005)) return@OnClickListener
            fusedLocationManager.getLastLocation(
                { location ->
                    searchWithLocation(
                        "Current Location",
                        location.latitude,
                        location.longitude
                    )
                },
                { handler.sendEmptyMessage(SearchHandler.REQUEST_LOCATION_UPDATES) }
            )
        })
        zoominButton = rootView?.findViewById<View>(R.id.zoomin_button)
        // Both zoom buttons start hidden. setupMap hands them to LocationHelper.bindToggleViews.
        zoominButton?.visibility = View.GONE
        zoomoutButton = rootView?.findViewById<View>(R.id.zoomout_button)
        zoomoutButton?.visibility = View.GONE
        mapFragmentContainer = rootView?.findViewById(R.id.map_fragment_container)
        listView?.setOnItemClickListener { _, _, position, _ ->
            if (adapter != null) {
                val searchResult = adapter!!.getItem(position)
                if (searchResult != null) {
                    searchInstrumentation.trackResultEntryTapped(searchResult, position)
                    // Opens checkout only when the flag is on and both pickup and dropoff are set.
                    // Otherwise it opens the car profile, but only when an analytics manager
                    // exists.
                    if (launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_EXPERIENCE_CHECKOUT) && searchFilters?.pickup != null && searchFilters?.dropoff != null) {
                        startActivity(
                            CheckoutActivity.createIntent(
                                requireActivity(),
                                searchResult,
                                searchFilters!!.pickup!!,
                                searchFilters!!.dropoff!!,
                                getConfig().use
                            )
                        )
                    } else {
                        val analyticsManager = analyticsManager

                        if (analyticsManager != null) {
                            val intent = CarProfileActivity.createIntent(
                                requireContext(),
                                searchResult,
                                null,
                                getConfig().use,
                                searchFilters?.pickup,
                                searchFilters?.dropoff,
                                antiTheftViewModel.message.value,
                                analyticsManager
                            )

                            startActivity(intent)
                        }
                    }
                }
            }
        }
        searchCover = rootView?.findViewById<View>(R.id.search_cover)
        // Must run after rootView and this.inflater are set, because it inflates the five
        // placeholder rows with them.
        initLoadingList()
        mapLoadingPane = rootView?.findViewById(R.id.map_loading_pane)
        loadingImage = mapLoadingPane?.findViewById(R.id.loading_image)
        loadingShadow = mapLoadingPane?.findViewById(R.id.loading_shadow)
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.map_loading)
        loadingShadowAnimation = AnimationUtils.loadAnimation(
            context, R.anim.map_loading_shadow
        )
        toastTip = rootView?.findViewById<View>(R.id.toast_tip_no_cars) as InAppNotificationBar?
        val locationsStub = rootView
            ?.findViewById<View>(R.id.locations_stub) as ViewStub?
        citiesView = rootView?.findViewById<View>(R.id.cities) as ListView?
        searchSuggester = SearchSuggester(
            contextThemeWrapper,
            locationsStub,
            getaroundConnector,
            preferences,
            placesSDKApi,
            launchDarklyManager
        )
        // Listener for the location suggester. Expanding it only records screens; collapsing it
        // restores the header, the cities pane and the menu.
        searchSuggester!!.addListener(object :
            SearchSuggester.Listener {
            override fun onExpand() {
                tagAnalyticsManager?.trackScreen(activity, "filter_location")
                analyticsManager?.recordScreen(AnalyticsScreen.SEARCH_SET_LOCATION)
            }

            override fun onCollapse() {
                searchInstrumentation.trackSetLocationCancelTapped()
                // The header stays hidden while the filter dropdown is open, because the dropdown
                // takes its place.
                searchFiltersHeader?.visibility =
                    if (searchFilters != null && searchFilters!!.isDropdownVisible) View.GONE else View.VISIBLE
                restoreCitiesView()
                // Passes false because the search action view has just collapsed.
                updateMenuItems(false)
            }


            override fun onCurrentLocationSelected() {
                searchInstrumentation.trackSetLocationAsCurrentTapped()
                // Uses code 1003. If permission and GPS are already in place, the filter is set
                // now; otherwise onRequestPermissionsResult sets it once permission is granted.
                if (checkLocationPermissionAndPrompt(1003)) {
                    searchFilters?.setCurrentLocation()
                }
            }

            override fun onSuggestionSelected(suggestion: SearchSuggestion) {

            }

            override fun onError(error: RetrofitError) {
                showRetrofitErrorSnackBar(error)
            }

            override fun onError(msg: String) {
                // view!! requires the fragment's view to exist when the suggester reports an
                // error.
                SnackbarUtils.makeShortMessage(activity, view!!, msg)
            }
        })

        // Every later use of searchFilters!! assumes this view is present in the layout.
        val filters = rootView?.findViewById<View>(R.id.search_filters) as SearchFilters?

        if (filters != null) {
            clock?.let { filters.setClock(it) }
            filters.setSuggester(searchSuggester)
            // The remote-config value is a Long and is narrowed to Int.
            filters.setDefaultRentalDuration(getDefaultTripDurationFromRemoteConfig().toInt())
            filters.setListener(object :
                SearchFilters.Listener {
                override fun onCancel() {
                    cancel()
                }

                override fun onApply(update: Boolean) {
                    apply(update)

                }

                // The picker gets resource ids for the names and codes arrays together with the
                // current selection, and answers under code 1027.
                override fun onSelectMakes(makes: String?) {
                    val intent = Intent(activity, SelectFiltersActivity::class.java)
                    intent.putExtra("titleId", R.string.title_select_make)
                    intent.putExtra(
                        "filterNamesId",
                        R.array.make_names
                    )
                    intent.putExtra(
                        "filterCodesId",
                        R.array.make_codes
                    )
                    intent.putExtra(
                        "filterValues", makes
                    )
                    intent.putExtra(
                        "allTitleId",
                        R.string.car_make_all
                    )
                    startActivityForResult(
                        intent,
                        1027
                    )
                }

                override fun onSelectCategories(categories: String?) {
                    val intent = Intent(activity, SelectFiltersActivity::class.java)
                    intent.putExtra(
                        "titleId",
                        R.string.title_select_category
                    )
                    intent.putExtra(
                        "filterNamesId",
                        R.array.category_names
                    )
                    intent.putExtra(
                        "filterCodesId",
                        R.array.category_codes
                    )
                    intent.putExtra(
                        "filterValues", categories
                    )
                    intent.putExtra(
                        "allTitleId",
                        R.string.car_category_all
                    )
                    // Categories and car classes disable the picker's search; makes do not.
                    intent.putExtra("disableSearch", true)
                    startActivityForResult(intent, 1038)
                }

                override fun onSelectCarClasses(carClasses: String?) {
                    val intent = Intent(activity, SelectFiltersActivity::class.java)
                    intent.putExtra(
                        "titleId",
                        R.string.title_select_class
                    )
                    intent.putExtra(
                        "filterNamesId",
                        R.array.car_class_names
                    )
                    intent.putExtra(
                        "filterCodesId",
                        R.array.car_class_codes
                    )
                    intent.putExtra(
                        "filterValues", carClasses
                    )
                    intent.putExtra(
                        "allTitleId", R.string.car_class_all
                    )
                    intent.putExtra("disableSearch", true)
                    startActivityForResult(intent, 1039)
                }

                override fun onFilterExpanded() {
                    tagAnalyticsManager?.trackScreen(activity, "filter_main")
                    analyticsManager?.recordScreen(AnalyticsScreen.SEARCH_FILTERS)
                }

                override fun onFilterCollapsed() {
                    tagAnalyticsManager?.trackScreen(activity, "filter_time")
                }

                // Brings the cover, header, cities pane and header location in line with the
                // dropdown state. It saves the filters and searches only when the dropdown has
                // closed and something changed.
                override fun onFilterButtonClicked(anyFilterChanged: Boolean) {
                    searchInstrumentation.trackFiltersDoneTapped()
                    showPendingDialogFragment()
                    updateMenuItems()
                    searchCover?.visibility = if (filters.isDropdownVisible) View.VISIBLE else View.GONE
                    searchFiltersHeader?.visibility = if (isFiltersExpanded()) View.GONE else View.VISIBLE
                    restoreCitiesView()

                    // The header location is copied from the filters even when no filter changed.
                    currentLocationSuggestion = filters.location
                    locationField?.text?.text = currentLocationSuggestion?.description

                    if (!filters.isDropdownVisible && anyFilterChanged) {

                        filters.save()
                        searchFromUser()
                    }
                }

                override fun onRideShareSearchFilterUpdated() {

                }

                override fun dismissKeyboard() {
                    ViewUtil.hideKeyboard(activity)
                }
            })
            filters.isRenterRequiredFiltersEnabled = launchDarklyManager.isFlagEnabled(FeatureFlag.RENTER_REQUIRED_FILTERS)
        }
        searchFilters = filters

        // Gets the filters, the config's use value and the anti-theft message as they are now. A
        // later message value is not pushed to it here.
        val infoWindowContainerView = rootView?.findViewById<View>(R.id.info_window_container) as InfoWindowContainer?
        if (infoWindowContainerView != null) {
            searchFilters?.let { infoWindowContainerView.setSearchFilter(it) }
            infoWindowContainerView.setStrain(getConfig().use)
            infoWindowContainerView.setMarket(antiTheftViewModel.message.value)
        }
        infoWindowContainer = infoWindowContainerView

        if (savedInstanceState != null) {
            // State is restored after the listener is attached, so the restore goes through the
            // wired-up filters.
            searchFilters?.restoreState(savedInstanceState)
        }

        // Must run after searchFilters is assigned, because it reads startEndDuration from it.
        initSearchFiltersHeader()
        infoWindowBitmapTarget = InfoWindowBitmapTarget(handler)

        // Both rideshare views are set up only when the flag is on. Otherwise the lateinit fields
        // stay unset and must not be read.
        rootView?.let {
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.RIDESHARE_MORE_DISCOVERABLE)) {
                initUberPersonalChangeBtn(it)
                initRideshareSwitchBottomSheet(it)
            }
        }


        return rootView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked. A grant for 1003 sets the current location and a
        // grant for 1004 searches with it; both return at once.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1003) {
                searchFilters!!.setCurrentLocation()
                return
            }
            if (requestCode == 1004) {
                searchWithCurrentLocation()
                return
            }
        }
        // Denials, and grants for 1005, reach this block. 1003 and 1005 post the location dialog
        // when a rationale should be shown. 1004 posts it when no rationale should be shown and
        // otherwise falls back to the default location.
        when (requestCode) {
            1003,
            1005 -> {
                if (configs != null && configs.shouldShowLocationRationale(this)) {
                    LocationPermissions.postLocationDialog(activity!!.supportFragmentManager)
                }
            }
            1004 -> {
                if (configs != null && !configs.shouldShowLocationRationale(this)) {
                    LocationPermissions.postLocationDialog(activity!!.supportFragmentManager)
                } else {
                    searchWithDefaultLocation()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts listening for full-app blocks for the values 1 to 4; search listens for only 1 to
        // 3.
        fullRolloutDialogHandler?.listenForFullAppBlock(
            lifecycleScope,
            setOf(1, 2, 3, 4)
        )
        // Called in both onStart and onResume. The deep link is cleared once applied, so it takes
        // effect only once.
        setSearchFiltersFromIntent()
        if (map != null) {
            LocationHelper.enableIfPermitted(activity, map)
        }
        // Starts a remote-config fetch every time the fragment resumes.
        setUpFirebaseRemoteConfig()
        // Without earlier list results there is nothing to rebind. Otherwise a new adapter wraps
        // the same list, and showSearchResults shows it again.
        if (listSearchResults == null) {
            return
        }
        adapter = SearchAdapter(
            contextThemeWrapper!!,
            R.layout.search_result,
            listSearchResults ?: emptyList(),
            null,
            getConfig().use,
            showPricePerHour
        )
        listView?.adapter = adapter
        showSearchResults()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera bounds are saved only when the map exists and fine location is granted.
        if (map != null && configs != null && configs.hasFineLocationPermission()) {
            outState.putParcelable("cameraPosition", mapViewport)
        }
        searchFilters?.saveState(outState)
        // cities is stored as Gson JSON even when it is null.
        outState.putString("cities", AppConstants.gson.toJson(cities))
    }

    override fun onPause() {
        // Dismisses the detecting dialog and drops the pending REQUEST_LOCATION_UPDATES and both
        // no-location timeouts, so nothing location-related is left queued while paused.
        hideDetectingLocationDialog()
        handler.removeMessages(SearchHandler.NO_LOCATION_FOR_SEARCH)
        handler.removeMessages(SearchHandler.NO_LOCATION_FOR_MY_LOCATION)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Each start allows the GPS-enable prompt again.
        showLocationDialog = true
        setSearchFiltersFromIntent()
        // The map arrives asynchronously, so setupMap may run after the rest of onStart, including
        // the searches started below.
        mapFragment?.getMapAsync { googleMap ->
            map = googleMap
            setupMap()
        }
        // The automatic search runs only with no saved viewport, no search pin and the filter
        // dropdown closed.
        if (viewport == null && searchLocationMarkerOptions == null) {
            if (!searchFilters!!.isDropdownVisible) {
                searchAutomatic()
            }
        }

        val dict = launchDarklyManager

        // The flag picks map or list as the default. With the remember flag on, the stored
        // preference overrides that default.
        var default = if (dict?.isFlagEnabled(FeatureFlag.DEFAULT_TO_MAP_ON_SEARCH) == true)
            SEARCH_MAP_TYPE
        else
            SEARCH_LIST_TYPE

        if (dict?.isFlagEnabled(FeatureFlag.REMEMBER_LAST_SEARCH_TYPE) == true) {
            default = preferences.getString(
                SEARCH_TYPE,
                default
            ) ?: default
        }

        currentSearchViewType = default

        // Only map mode needs an explicit switch here. List mode depends on the list views already
        // being visible.
        if (currentSearchViewType.equals(SEARCH_MAP_TYPE, true)) {
            cancelInFlightCalls()
            searchMap()
        }
    }

    override fun onStop() {
        // In map mode with permission, the viewport is kept, which makes the next onStart skip the
        // automatic search.
        if (map != null && hasLocationPermission() && !isListMode()) {
            viewport = mapViewport
        }

        launchDarklyManager?.let {
            if (it.isFlagEnabled(
                FeatureFlag.REMEMBER_LAST_SEARCH_TYPE))
            {
                preferences.edit().putString(SEARCH_TYPE, currentSearchViewType).apply()
            }
        }

        super.onStop()
    }

    /**
     * Get default rental length from remote config according to rideshare/carshare strain
     */
    private fun getDefaultTripDurationFromRemoteConfig(): Long {
        // The remote-config key names come from string resources and depend on whether the
        // config's use is "rideshare".
        return if (getConfig().use == "rideshare") {
            firebaseRemoteConfig.getLong(getString(R.string.rideshare_trip_duration_hours))
        } else {
            firebaseRemoteConfig.getLong(getString(R.string.carshare_trip_duration_hours))
        }
    }

    private fun setUpFirebaseRemoteConfig() {
        // The cache lifetime for the fetch is itself read from remote config, using the last value
        // already fetched.
        val trip_duration =
            firebaseRemoteConfig.getDouble(getString(R.string.cache_time_trip_duration_hours))
        firebaseRemoteConfig.fetchWithCacheExpiration(trip_duration)
    }

    private fun showNoLocationForMyLocationError() {
        // Stops the my-location updates and shows the no-location snackbar. view!! requires the
        // fragment's view to exist.
        fusedLocationManager.removeLocationUpdates(myLocationCallback)
        SnackbarUtils.makeShort(activity, view!!, R.string.no_location_title)
    }

    private fun requestLocationUpdates() {
        // The dialog may be postponed by showDialog. If no fix arrives within 2000 ms,
        // NO_LOCATION_FOR_SEARCH fires and shows the error path.
        detectingCurrentLocationDialogFragment =
            LoadingDialogFragment.newInstance(R.string.detecting_current_location)
        showDialog(
            detectingCurrentLocationDialogFragment,
            "Detecting current location"
        )
        handler.sendEmptyMessageDelayed(SearchHandler.NO_LOCATION_FOR_SEARCH, 2000L)
        fusedLocationManager.requestLocationUpdates(searchWithLocationCallback)
    }

    internal fun hideDetectingLocationDialog() {
        // Removes the queued request for location updates. The dialog is dismissed only if it was
        // actually added.
        handler.removeMessages(SearchHandler.REQUEST_LOCATION_UPDATES)
        if (detectingCurrentLocationDialogFragment != null && detectingCurrentLocationDialogFragment!!.isAdded) {
            detectingCurrentLocationDialogFragment!!.dismiss()
        }
    }

    private fun searchWithLocation(
        locationDescription: String?,
        latitude: Double,
        longitude: Double
    ) {
        var locationDescription = locationDescription
        var latitude = latitude
        var longitude = longitude

        // A cached location from the view model replaces both the coordinates and the description,
        // whatever the caller passed in.
        val cachedLocation = viewModel.cachedLocation()
        if (cachedLocation != null) {
            latitude = cachedLocation.latitude
            longitude = cachedLocation.longitude
            locationDescription = "cached location data"
        }
        // List mode searches at once with a radius. Map mode moves the camera to zoom 13 around
        // the point and lets the camera-idle listener search, so in map mode nothing happens while
        // map is null.
        if (isListMode()) {
            search(
                locationDescription,
                latitude,
                longitude,
                false
            )
            return
        }
        if (map != null) {
            val position = LatLng(latitude, longitude)
            updateLocationMarker(position)
            val zoom = 13F
            val update = CameraUpdateFactory.newLatLngZoom(position, zoom)
            moveMapAndSearch(update)
        }
    }

    private fun searchWithCurrentLocation() {
        // Uses the last known location. Without one, the handler queues a request for updates, and
        // searchWithLocationCallback completes the search.
        fusedLocationManager.getLastLocation(
            { location ->
                val locationName = getStringSafely(R.string.current_location)
                setLocationField(locationName, location.latitude, location.longitude)
                searchWithLocation(locationName, location.latitude, location.longitude)
            },
            { handler.sendEmptyMessage(SearchHandler.REQUEST_LOCATION_UPDATES) }
        )
    }

    private fun searchWithDefaultLocation() {
        val locationName = getStringSafely(R.string.san_francisco)
        val defaultLocation = AppConstants.defaultLatLng
        setLocationField(locationName, defaultLocation.latitude, defaultLocation.longitude)
        // The header shows the localized name, while the search itself is given the literal
        // "Default Location" description.
        searchWithLocation("Default Location", defaultLocation.latitude, defaultLocation.longitude)
    }

    private fun showNoLocationForSearchError() {
        // Without Play services, it shows the library's error dialog with request code 1006 and
        // stops there.
        if (!configs.isPlayServicesAvailable()) {
            val errorDialog = configs.playServicesAvailability
            val dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(activity!!, errorDialog, 1006)
            dialog!!.show()
            tagAnalyticsManager.trackScreen(activity, "play_services_error")
            return
        }
        fusedLocationManager.removeLocationUpdates(searchWithLocationCallback)
        // Without cities, it fetches them using Double.MAX_VALUE for both coordinates. getCities
        // treats that pair as "no location" and calls this method again once cities is set.
        if (cities == null) {
            getCities(
                "No Location",
                Double.MAX_VALUE,
                Double.MAX_VALUE
            )
            return
        }
        hideDetectingLocationDialog()

        // See if we have a previously selected city
        val previousCity = cityIdProvider.cityId
        // A previously chosen city, matched by id, is reused without showing the pane. Otherwise
        // the cities pane asks the user to choose.
        if (previousCity != null) {
            for (city in cities!!.cities) {
                if (city.city_id == previousCity) {
                    onCityClick(city)
                    return
                }
            }
        }
        if (!ViewUtil.isFragmentActive(this)) {
            return
        }
        showCitiesPane(R.string.no_location_title, R.string.no_location_msg)
    }

    private fun getCities(locationDescription: String?, latitude: Double, longitude: Double) {
        val citiesCallback = object : RetrofitCallback<CitiesCollectionResponse> {
            override fun failure(error: RetrofitError) {
                setLoadingPaneVisibility(false)
                showRetrofitErrorSnackBar(error)
            }

            // Both coordinates at Double.MAX_VALUE mark a request made with no location. Otherwise
            // the search resumes only when the point lies inside a city; isInCities has already
            // shown the cities pane when it does not.
            override fun success(response: CitiesCollectionResponse?) {
                cities = response
                // No location available
                if (latitude == Double.MAX_VALUE && longitude == Double.MAX_VALUE) {
                    setLoadingPaneVisibility(false)
                    showNoLocationForSearchError()
                } else if (isInCities(latitude, longitude)) {
                    search(locationDescription, latitude, longitude, false)
                }
            }
        }
        getaroundConnector.listCities(latitude, longitude, citiesCallback)
    }

    /**
     * Checks if current location is within the radius of any of the cities.
     * @return True if close to one of the cities or if the cities are unknown, false otherwise.
     */
    private fun isInCities(latitude: Double, longitude: Double): Boolean {
        // Unknown cities count as a match, so a search is never blocked before the list loads.
        if (cities == null || cities!!.cities == null) {
            return true
        }

        for (city in cities!!.cities) {
            // SphericalUtil returns meters, and each city's radius is scaled by 1609.34. For
            // example, a radius of 10 matches points up to 16,093.4 m from the city centre.
            val distance = SphericalUtil.computeDistanceBetween(
                LatLng(latitude, longitude),
                LatLng(
                    city.latitude.toDouble(),
                    city.longitude.toDouble()
                )
            )
            if (distance <= city.radius * 1609.34f) {
                // The first matching city in list order sets the anti-theft market.
                antiTheftViewModel.updateAntiTheft(city.market_abbreviation)
                return true
            }
        }
        // Outside every city: the cities pane is shown only while resumed and attached. A visible
        // list loading pane is swapped for the empty view; otherwise the map loading pane is
        // hidden. The method returns false either way.
        if (isResumed && activity != null && !activity!!.isFinishing) {
            showCitiesPane(
                R.string.not_in_cities_title,
                R.string.not_in_cities_msg
            )
            if (listLoadingPane!!.visibility == View.VISIBLE) {
                listLoadingPane!!.visibility = View.GONE
                listEmptyView!!.visibility = View.VISIBLE
            } else {
                setLoadingPaneVisibility(false)
            }
            tagAnalyticsManager.trackScreen(activity, "non_active_market")
            if (ReleaseFlags.IS_INTERNAL_FLAVOR) {
                val message = "Non-active market: $latitude, $longitude"
                Timber.e(message)
                CrashReporter.logException(Exception(message))
            }
        }
        return false
    }

    /** Shows a list of cities to choose from, headed by the given title and message. */
    private fun showCitiesPane(titleId: Int, descriptionId: Int) {
        // A cached location suppresses the pane entirely.
        if (viewModel.cachedLocation() != null) return
        // The header is inflated once, then removed and added again on each call, so the list
        // never holds two copies of it.
        if (citiesHeader == null) {
            val inflater = LayoutInflater.from(activity)
            citiesHeader = inflater.inflate(
                R.layout.cities_pane_header, citiesView, false
            ) as TextView
        } else {
            citiesView!!.removeHeaderView(citiesHeader)
        }
        val message = ViewUtil.createTwoLineText(
            activity,
            getStringSafely(titleId),
            R.style.CitiesHeaderTitleTextAppearance,
            getStringSafely(descriptionId),
            R.style.CitiesHeaderMsgTextAppearance
        )
        citiesHeader!!.text = message
        citiesView!!.addHeaderView(citiesHeader, null, false)
        val adapter: ArrayAdapter<City> = CitiesAdapter(
            activity, R.layout.city
        )
        // Sorts the cities list in place, so later scans of cities see the sorted order. cities
        // must be non-null here.
        CitiesAdapter.sortCities(cities!!.cities)
        adapter.addAll(cities!!.cities)
        citiesView!!.adapter = adapter
        citiesView!!.setOnItemClickListener { parent, view, position, id ->
            val city = citiesView!!.adapter.getItem(
                position
            ) as City
            onCityClick(city)
        }
        citiesView!!.visibility = View.VISIBLE
        // The tag marks that the pane was showing, so restoreCitiesView can bring it back after
        // the filters or suggester close.
        citiesView!!.tag = true
        analyticsManager.recordScreen(AnalyticsScreen.WELCOME_SELECT_CITY)
    }

    private fun onCityClick(city: City) {
        searchInstrumentation.trackCityButtonTapped(city)
        // Saving the id lets showNoLocationForSearchError pick this city again without showing the
        // pane.
        cityIdProvider.cityId = city.city_id

        antiTheftViewModel.updateAntiTheft(city.market_abbreviation)
        // Clearing both lists forces a fresh search for the new city in whichever mode is shown
        // next.
        listSearchResults = null
        mapSearchResults = null
        val locationName = getStringSafely(
            R.string.active_area_city, city.city, city.state
        )
        setLocationField(
            locationName,
            city.latitude.toDouble(),
            city.longitude.toDouble()
        )
        searchWithLocation(
            locationName,
            city.latitude.toDouble(),
            city.longitude.toDouble()
        )
        isAutomaticSearch = false
    }

    //region Menu Actions
    private fun cancel() {
        searchCover?.visibility = View.GONE
        // Puts back the saved filter state, unlike apply, which saves the current state.
        searchFilters?.restore()
        searchFilters?.hideDropdown()
        updateMenuItems()
    }

    private fun apply(filtersApplied: Boolean) {
        searchCover?.visibility = View.GONE
        searchFilters?.save()
        searchFilters?.hideDropdown()
        updateMenuItems()
        // Results are discarded and a search runs only when the filters actually changed.
        if (filtersApplied) {
            listSearchResults = null
            mapSearchResults = null
            searchFromUser()
        }
    }
    //endregion

    private fun cancelInFlightCalls() {
        searchCall?.cancel()
        // Hides the loading pane because the cancelled call will not report back.
        setLoadingPaneVisibility(false)
    }

    private fun setLoadingPaneVisibility(visible: Boolean) {
        // Ignored unless the fragment is resumed, so late callbacks cannot change a paused screen.
        // List mode uses the placeholder rows; map mode uses the animated pane.
        if (!isLifecycleAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        if (isListMode()) {
            listLoadingPane?.visibility = if (visible) View.VISIBLE else View.GONE
            mapLoadingPane?.visibility = View.GONE
            if (loadingImage != null) {
                loadingImage!!.clearAnimation()
            }
        } else {
            listLoadingPane?.visibility = View.GONE
            mapLoadingPane?.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                if (loadingImage != null) {
                    loadingImage!!.startAnimation(loadingAnimation)
                }
                if (loadingShadow != null) {
                    loadingShadow!!.startAnimation(loadingShadowAnimation)
                }
            } else {
                if (loadingImage != null) {
                    loadingImage!!.clearAnimation()
                }
                if (loadingShadow != null) {
                    loadingShadow!!.clearAnimation()
                }
            }
        }
    }

    //region Dialog Helpers
    private fun showDialog(
        dialogFragment: AppCompatDialogFragment?,
        tag: String?
    ) {
        // Each call stores at most one pending dialog; a newer one replaces any dialog waiting.
        if (parentFragmentManager == null) return
        // While a fragment tagged "Feedback" exists, the dialog is stored and shown after
        // FeedbackDialogDismissedEvent.
        if (parentFragmentManager.findFragmentByTag("Feedback") == null) {
            if (dialogFragment != null) {
                ViewUtil.showDialogSafely(parentFragmentManager, dialogFragment, tag)
            }
        } else {
            pendingDialogFragment = dialogFragment
            pendingDialogFragmentTag = tag
        }
    }

    private fun showPendingDialogFragment() {
        // The pending dialog is cleared whether or not it was shown, including when its tag is
        // empty.
        if (pendingDialogFragment != null
            && !TextUtils.isEmpty(pendingDialogFragmentTag)
        ) {
            ViewUtil.showDialogSafely(
                parentFragmentManager, pendingDialogFragment, pendingDialogFragmentTag!!
            )
        }
        pendingDialogFragment = null
        pendingDialogFragmentTag = null
    }

//endregion

    //region  Search (from Filters)
    /** Searches the filter location after a user action. */
    private fun searchFromUser() {
        // Code 1003 marks a user-started search for the permission and location prompts.
        // isAutomaticSearch is set after the call, and the search callback reads it later.
        searchBySuggestion(searchFilters!!.location, 1003)
        isAutomaticSearch = false
    }

    /** Searches the filter location without a user action. */
    private fun searchAutomatic() {
        // Code 1004 routes declined prompts to the default-location fallback.
        searchBySuggestion(searchFilters!!.location, 1004)
        isAutomaticSearch = true
    }

    private fun initialSearch() {
        // Turns the loading pane on before choosing a path. In list mode it searches only while
        // resumed with no results; in map mode it returns early when no map results exist.
        setLoadingPaneVisibility(true)
        if (isListMode()) {
            if (listSearchResults == null && isResumed) {
                searchAutomatic()
            }
            return
        }
        if (mapSearchResults == null) {
            return
        }
        if (viewport != null) {
            searchMapWithLocation(viewport)
        } else {
            searchWithDefaultLocation()
        }
    }

    private fun searchBySuggestion(suggestion: SearchSuggestion, requestCode: Int) {
        // The filters' current-location suggestion is a marker for "use the device location". It
        // goes through the permission and GPS checks with the caller's request code.
        if (suggestion == searchFilters!!.currentLocation) {
            locationField!!.text.text = suggestion.description
            if (checkLocationPermissionAndPrompt(requestCode)) {
                searchWithCurrentLocation()
            }
            return
        }
        // A suggestion without coordinates is ignored, and no search runs.
        if (!suggestion.hasLocation()) {
            return
        }
        setLocationField(
            suggestion.description,
            suggestion.latitude,
            suggestion.longitude
        )
        searchWithLocation(
            suggestion.description,
            suggestion.latitude,
            suggestion.longitude
        )
    }

    private fun setSearchFiltersFromIntent() {
        val intent = activity!!.intent
        if (intent != null && intent.data != null) {
            // A URI that yields no state or no filters leaves the intent untouched, so it is
            // parsed again on the next start or resume.
            val filterState = SearchFilterState.createFromUri(intent.data) ?: return
            if (filterState.hasFilters()) {
                searchFilters?.setFilterState(filterState)
                // Clearing the data makes the deep link apply only once across onStart and
                // onResume.
                intent.data = null
                // A viewport in the link searches that area once the map is ready, and the header
                // shows its centre under the map-location label. Without a viewport, an automatic
                // search runs.
                if (filterState.viewport != null) {
                    viewport = filterState.viewport
                    if (map != null) {
                        showMap()
                        searchMapWithLocation(viewport)
                    }
                    val center = filterState.viewport.center
                    val suggestion = SearchSuggestion(
                        getStringSafely(R.string.search_filter_location_map_location),
                        center.latitude,
                        center.longitude
                    )
                    setLocationField(suggestion.description, suggestion.latitude, suggestion.longitude)
                } else {
                    searchAutomatic()
                }
            }
        }
    }

    private fun logSearchLocation(locationDescription: String?, latitude: Double, longitude: Double) {
        tagManagerProvider.trackEvent(
            googleTracker,
            "Search",
            "filter_location_enabled",
            locationDescription ?: "$latitude $longitude",
            null
        )
    }

    /**
     * @param fromMapViewChange true when the search comes from a camera change; the results are then
     * appended to the current map results instead of replacing them.
     */
    private fun search(
        locationDescription: String?, latitude: Double, longitude: Double,
        fromMapViewChange: Boolean
    ) {

        fullRolloutDialogHandler?.listenForFullAppBlock(
            lifecycleScope,
            setOf(1, 2, 3)
        )

        val isListMode = isListMode()
        // Map mode needs the map for the viewport. Before the map is ready the call is dropped.
        if (!isListMode && map == null) {
            return
        }
        // Shared booking state is written before any redirection check, so it reflects the filters
        // even when the search is aborted.
        updateSharedData()

        val startArrivalTime = searchFilters?.startEndDuration?.startTime
        val endArrivalTime = searchFilters?.startEndDuration?.endTime

        if(startArrivalTime != null && endArrivalTime != null) {
            // A phase-zero redirection shows its dialog, clears the filters and aborts the search.
            RedirectionChecker(launchDarklyManager)
                .globalRedirectionPhaseZeroCheck(startArrivalTime, endArrivalTime)?.let {
                    showRedirectionDialog(it.type, it.date)
                    searchFilters?.clearFilters()
                    return
                }

        }

        // With this flag on, a point inside the redirection area aborts the search with a dialog.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.INTEGRATION_MVP_CLIENT_REDIRECTIONS)) {
            if (CarZoneHelper.isLocationInRedirectionArea(latitude, longitude)) {
                showRedirectionDialog(
                    RedirectionDialog.Companion.RedirectionType.REDIRECTION_SEARCH_TYPE,
                    null
                )
                return
            }
        }

        val date =
            launchDarklyManager.getStringFlag(
                FeatureFlag.INTEGRATION_MVP_BEFORE_MIGRATION_DATE,
                ""
            )
        // A non-empty migration date shows a dialog for in-area searches ending after it, but the
        // search still continues.
        if (date.isNotEmpty()) {
            if (CarZoneHelper.isLocationInRedirectionArea(latitude, longitude)) {
                if (DateFormatter.isAfter(searchFilters?.startEndDuration?.endTime, date)) {
                    showRedirectionDialog(RedirectionDialog.Companion.RedirectionType.MIGRATION_DATE_TYPE, date)
                }
            }
        }
        // A non-null result from this check shows its dialog and aborts the search.
        RedirectionChecker(launchDarklyManager).chicagoRedirectionCheck(
            DateTime.now(),
            latitude,
            longitude,
            searchFilters?.startEndDuration?.endTime
        )?.let {
            showRedirectionDialog(it.type, it.date)
            return
        }

        // The previous request is cancelled first. Appending searches leave the loading pane
        // hidden so panning does not flash it.
        cancelInFlightCalls()
        if (!fromMapViewChange) {
            setLoadingPaneVisibility(true)
        }


        with(citiesView!!) {
            visibility = View.GONE
            // Clearing the tag keeps restoreCitiesView from showing the pane again after this
            // search.
            tag = null
        }

        with(infoWindowContainer!!) {
            hide()
        }

        updateMenuItems()

        // getCities resumes through search with fromMapViewChange false, so a search that would
        // have appended replaces the results instead.
        if (cities == null) {
            // searches again once the cities are retrieved
            getCities(locationDescription, latitude, longitude)
            return
        }
        if (!isInCities(latitude, longitude)) return
        var searchRadius: Float? = null
        var viewPort: String? = null
        // List mode sends a radius of 20 around the point. Map mode sends the bounds as
        // "swLat,swLng,neLat,neLng", for example "37.7,-122.5,37.8,-122.4".
        if (isListMode) {
            searchRadius = 20.0f
        } else {
            val bounds = mapViewport!!
            viewPort = bounds.southwest.latitude.toString() + "," +
                    bounds.southwest.longitude + "," +
                    bounds.northeast.latitude + "," +
                    bounds.northeast.longitude
        }
        val startTime = searchFilters?.pickup
        val endTime = searchFilters?.dropoff
        // Missing pickup or dropoff switches the adapter and info windows to per-hour prices.
        showPricePerHour = startTime == null || endTime == null
        adapter?.showPricePerHour = showPricePerHour
        infoWindowContainer?.enableShowPricePerHour(showPricePerHour)

        // This is the callback from both map and list search.
        val searchCallback: RetrofitCallback<SearchResponse> = object : RetrofitCallback<SearchResponse> {
            override fun failure(e: RetrofitError) {
                // Failures are ignored once the fragment is detached, and also for cancelled
                // calls, so cancelling a search shows no error.
                if (!(activity == null || !isAdded)) {
                    if (!e!!.isCancelled()) {
                        viewModel.setSearchError(null)
                        SnackbarUtils
                            .makeShortMessage(
                                activity,
                                view!!,
                                getStringSafely(R.string.network_error)
                            )
                        setLoadingPaneVisibility(false)
                    }
                }
            }

            override fun success(response: SearchResponse?) {
                // A null response is ignored and leaves the loading pane as it was.
                if (response == null) {
                    return
                }

                val productsSearchedData = ProductsSearchedAnalyticsData(
                    response,
                    getaroundConnector.sessionId,
                    latitude,
                    longitude,
                    mapViewport,
                    startTime?.toString(),
                    endTime?.toString(),
                    getConfig().use,
                    searchFilters!!.transmission,
                    isAutomaticSearch,
                    UUID.randomUUID()
                )

                // Analytics are sent before the lifecycle check, so results that arrive while
                // paused are still tracked but then dropped.
                searchInstrumentation.trackProductsSearched(productsSearchedData)

                if (!this@SearchFragment.isLifecycleAtLeast(Lifecycle.State.RESUMED)) {
                    return
                }

                // isListMode is the value captured when the request was built. The list and its
                // adapter are created together so that they share one instance.
                if (isListMode) {
                    if (listSearchResults == null) {
                        listSearchResults = ArrayList()
                        adapter = SearchAdapter(
                            contextThemeWrapper!!,
                            R.layout.search_result,
                            listSearchResults ?: emptyList(),
                            null,
                            getConfig().use,
                            showPricePerHour
                        )
                        listView!!.adapter = adapter
                    }
                } else {
                    if (mapSearchResults == null) {
                        mapSearchResults = ArrayList()
                    }
                }
                val searchResults =
                    if (isListMode) listSearchResults else mapSearchResults
                logSearchLocation(locationDescription, latitude, longitude)
                searchFilters?.fireEvents(tagManagerProvider, googleTracker)
                // A replacing search clears the chosen list, while an appending one merges new
                // cars into it without duplicate car ids.
                if (!fromMapViewChange) {
                    searchResults!!.clear()
                }
                if (response.cars != null) {
                    if (fromMapViewChange) {
                        appendSearchResults(searchResults!!, response.cars!!)
                    } else {
                        searchResults!!.addAll(response.cars!!)
                    }
                }

                searchInstrumentation.trackCarSearchCompleted()

                showSearchResults()

                val bookingParamsStore = rentalBookingParamsStore
                val bookingParams = bookingParamsStore.zoneLimitsForCars(response.cars)

                // Zone limits derived from the returned cars update the booking limits in the
                // filters.
                searchFilters?.updateWithBookingParams(bookingParams)

                // Clear any previous search error
                viewModel.setSearchError(null)
            }
        }

        searchInstrumentation.trackSearchStarted(searchFilters!!)

        // Positional arguments: the order must match SearchParams' constructor. "distance" is
        // passed as a fixed value.
        val searchParams: SearchRepo.SearchParams = SearchRepo.SearchParams (
            latitude,
            longitude,
            null,
            null,
            searchRadius,
            viewPort,
            startTime,
            endTime,
            searchFilters?.transmission,
            searchFilters?.dedicatedParking,
            searchFilters?.maxSubtotalPrice,
            searchFilters?.currentMakeValues,
            searchFilters?.currentCategoryValues,
            searchFilters?.currentClassValues,
            getConfig().use,
            getaroundConnector.sessionId,
            searchFilters?.featureValues,
            null,
            searchFilters?.rating,
            searchFilters?.engineTypes,
            "distance",
            null
        )

        // The search is sent whether the refresh succeeds or fails, so a failed refresh never
        // blocks it. searchCall is set only when this callback runs.
        rentalBookingParamsStore.refreshIfExpired (
            object : RetrofitCallback<Boolean?> {
                override fun success(aBoolean: Boolean?) {
                    this@SearchFragment.searchCall = searchUseCase.search(searchParams, searchCallback)
                }

                override fun failure(error: RetrofitError) {

                    searchCall = searchUseCase.search(searchParams, searchCallback)
                }
            })
    }

    fun updateInfoWindow() {
        // Calling showInfoWindow again makes the map ask the adapter for the window once more.
        // That picks up a bitmap that has finished loading, but only if the window is still open.
        val marker = infoWindowBitmapTarget!!.callback
        if (marker != null && marker.isInfoWindowShown) {
            marker.showInfoWindow()
        }
    }

    private fun updateSharedData() {
        // Writes the shared booking state from the filters. The pickup description is empty when
        // no location suggestion exists.
        BookingState.startTime = searchFilters?.pickup
        BookingState.endTime = searchFilters?.dropoff

        BookingState.pickUpLocation = (
            searchFilters?.let { f ->
                PickUpLocation(
                    currentLocationSuggestion?.description ?: "",
                    Coordinates(
                        f.location.latitude,
                        f.location.longitude
                    )
                )
            }
        )
    }

    /**
     * Merges two sets of search results for the map type search request.
     * This is meant to append new map search data to existing map search data.
     *
     * It removes any duplicate car id results from the final result.
     *
     * @param mergeInto the results to merge new search data into
     * @param startWith the new search results to merge into mergeInto
     */
    private fun appendSearchResults(
        mergeInto: ArrayList<SearchResult>,
        startWith: List<SearchResult>
    ) {
        // For example, existing ids {a, b} and new [b, c] add only c. Ids are not added to the set
        // during the loop, so a new id repeated within startWith is appended each time.
        val existingIds = HashSet<String?>()
        for (result in mergeInto) {
            existingIds.add(result.car_id)
        }
        for (result in startWith) {
            if (!existingIds.contains(result.car_id)) {
                mergeInto.add(result)
            }
        }
    }

    /**
     * @param fromMapViewChange true when triggered by a camera change, so the results are appended
     * to the current map results.
     */
    private fun searchMap(fromMapViewChange: Boolean) {
        if (map == null) return
        // Returns early without a map or visible bounds. The description is null, so
        // logSearchLocation labels the search by coordinates.
        val viewport = mapViewport ?: return

        val position = viewport.center
        search(
                null,
                position.latitude,
                position.longitude, fromMapViewChange
        )
        isAutomaticSearch = false
    }

    private fun searchMap() {
        // showMap hides the list views, which switches isListMode to map mode. Only a mode with no
        // results yet runs a search; otherwise empty results show the tip.
        showMap()
        if (mapSearchResults == null) {
            searchFromUser()
        } else {
            analyticsManager?.recordScreen(AnalyticsScreen.SEARCH_AVAILABLE_CARS_MAP)

            if (mapSearchResults == null || mapSearchResults!!.isEmpty()) {
                toastTip?.show()
            }
        }
    }

    val mapViewport: LatLngBounds?
        get() = if (map != null) map!!.projection.visibleRegion.latLngBounds else null
    //endregion

    //region Map
    private fun setupMap() {
        if (map == null) return

        // Icons must exist before any marker is created, because updateMap and the click handlers
        // use them.
        initMapIcons()
        LocationHelper.bindToggleViews(
            configs, map, zoominButton, zoomoutButton
        )

        LocationHelper.enableIfPermitted(activity, map)
        // The map's own buttons are turned off, and the fragment's own location and zoom views are
        // used instead.
        map!!.uiSettings.isMyLocationButtonEnabled = false
        map!!.uiSettings.isMapToolbarEnabled = false
        LocationHelper.applyMapStyle(map)
        map!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                // A snippet with one index gets a full result view. A group of several cars gets
                // the container's prepared bitmap inside an ImageView.
                val indices = InfoWindowContainer.getSearchResultIndices(marker)
                return if (indices != null && indices.size == 1) {
                    updateItem(marker, indices)
                }
                else {
                    infoWindowBitmap
                }
            }

            override fun getInfoContents(marker: Marker): View? {
                return null
            }

            private val infoWindowBitmap: View
                private get() {
                    val imageView = ImageView(contextThemeWrapper)
                    imageView.setImageBitmap(infoWindowContainer!!.infoWindowBitmap)
                    return imageView
                }

            private fun updateItem(
                marker: Marker,
                indices: IntArray
            ): View? {
                val index = indices[0]
                // An index that does not fit the current list, for example after the results
                // changed, gives null, and the map then falls back to its default window.
                if (mapSearchResults == null
                    || index < 0 || index >= mapSearchResults!!.size
                ) return null
                val startTime = searchFilters?.startEndDuration?.startTime
                val endTime = searchFilters?.startEndDuration?.endTime
                val searchResult = mapSearchResults!![index]
                searchInstrumentation.trackMapPinTapped(searchResult)
                // Tracking runs each time the window is rendered, which includes refreshes caused
                // by updateInfoWindow.
                searchInstrumentation.trackProductClicked(searchResult, index, getaroundConnector.sessionId,
                    getConfig().use, startTime, endTime)
                val view: View = LayoutInflater.from(contextThemeWrapper).inflate(
                        R.layout.search_info_window, null
                    )
                val item = SearchAdapter.ViewHolder(view)
                item.populate(
                    contextThemeWrapper!!, searchResult, marker,
                    getConfig().use, infoWindowBitmapTarget, borderTransform!!,
                    showRatings, showPricePerHour
                )
                return view
            }
        })
        map!!.setOnInfoWindowClickListener { marker ->
            val indices = InfoWindowContainer.getSearchResultIndices(marker)
            // A single car opens checkout when the flag is on and the trip times are set, and the
            // car profile otherwise. Tapping a group's window just closes it.
            if (indices != null && indices.size == 1) {

                if (launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_EXPERIENCE_CHECKOUT) && searchFilters?.pickup != null && searchFilters?.dropoff != null) {
                    startActivity(
                        CheckoutActivity.createIntent(
                            activity!!,
                            mapSearchResults!![indices[0]],
                            searchFilters!!.pickup!!,
                            searchFilters!!.dropoff!!,
                            getConfig().use
                        )
                    )
                }
                else{
                    startActivity(
                        CarProfileActivity.createIntent(
                            requireContext(), mapSearchResults!![indices[0]], null, getConfig().use,
                            searchFilters?.pickup, searchFilters?.dropoff,
                            antiTheftViewModel.message.value, analyticsManager
                        )
                    )
                }

            } else {
                marker.hideInfoWindow()
            }
        }

        infoWindowContainer?.init(this, map!!, analyticsManager, launchDarklyManager)

        map?.setOnMarkerClickListener { marker ->
            run {
                mapSearchResults?.let { markers ->
                    if (infoWindowContainer?.onMarkerClick(marker, markers) == true) {
                        // Moves the target up by a quarter of the container's height; for example,
                        // an 800 px container gives 200 px. The pin then sits lower, leaving room
                        // for the info window above it.
                        fun getLatLngWithOffset(latLng: LatLng): LatLng {
                            val pr = map!!.projection
                            val pt = pr.toScreenLocation(latLng)
                            pt.y -= mapFragmentContainer!!.height / 4
                            return pr.fromScreenLocation(pt)
                        }
                        // Below 10,000 m of visible diagonal, the tapped marker gets a dot icon
                        // anchored at its bottom centre.
                        val smallPinMode = mapDiameter < MAX_MAP_DIAMETER_FOR_PINS
                        // a comma in the snippet means the marker represents multiple cars
                        val hasMultipleCarsAtThisLocation = marker.snippet?.contains(",")

                        if (smallPinMode) {
                            marker.setIcon(if (hasMultipleCarsAtThisLocation == true) carDotMultiIcon else carDotIcon)
                            marker.setAnchor(0.5F, 1.0F)
                        }
                        if (hasMultipleCarsAtThisLocation == true) return@setOnMarkerClickListener false
                        marker.showInfoWindow()
                        map?.let {
                            val offsetPosition = getLatLngWithOffset(marker.position)
                            it.animateCamera(CameraUpdateFactory.newLatLng(offsetPosition))
                        }
                    }
                }
                return@setOnMarkerClickListener true
            }
        }
        map!!.setOnInfoWindowCloseListener { marker ->
            run {
                if (mapDiameter < MAX_MAP_DIAMETER_FOR_PINS) {
                    // Restores the pin icon after the window closes in small-pin mode. The snippet
                    // must be non-null here.
                    val hasMultipleCarsAtThisLocation = marker.snippet!!.contains(",")
                    marker.setIcon(if (hasMultipleCarsAtThisLocation) carPinMultiIcon else carPinIcon)
                    marker.setAnchor(0.5F, 1.0F)
                }
            }
        }

        map!!.setOnCameraMoveStartedListener { motionEvent -> mapMoveReason = motionEvent }
        map!!.setOnCameraIdleListener(object :
            GoogleMap.OnCameraIdleListener {
            private var lastMapDiameter = 0.0
            private val allBounds = ArrayList<LatLngBounds>()
            override fun onCameraIdle() {
                infoWindowContainer!!.onCameraChange()
                val diameter = mapDiameter
                // Icons are swapped only when the diagonal crosses 10,000 m, in either direction;
                // for example, going from 9,000 to 12,000 m switches pins to measles.
                if (lastMapDiameter < MAX_MAP_DIAMETER_FOR_PINS && diameter >= MAX_MAP_DIAMETER_FOR_PINS
                    || diameter < MAX_MAP_DIAMETER_FOR_PINS && lastMapDiameter >= MAX_MAP_DIAMETER_FOR_PINS) {
                    updateMarkers()
                }
                lastMapDiameter = diameter
                val bounds = mapViewport
                // A programmatic move from moveMapAndSearch runs a replacing search and forgets
                // the bounds already searched.
                if (searchOnCameraChange) {
                    searchOnCameraChange = false
                    showMap()
                    searchMap(false)
                    allBounds.clear()
                } else if (mapMoveReason == 1 && bounds != null) {
                    // A gesture move is skipped when both corners fall inside bounds already
                    // searched, even if each corner lies in a different one. Otherwise it runs an
                    // appending search and records the bounds.
                    if (contains(bounds.northeast) && contains(bounds.southwest)) {
                        return
                    }
                    searchMap(true)
                    allBounds.add(bounds)
                }
            }

            private operator fun contains(position: LatLng): Boolean {
                for (bounds in allBounds) {
                    if (bounds.contains(position)) {
                        return true
                    }
                }
                return false
            }
        })
        // Map clicks reach the info-window container only while the list is hidden.
        map!!.setOnMapClickListener { if (listView!!.visibility != View.VISIBLE) infoWindowContainer!!.onMapClick() }

        // Without map results, the map waits until it has loaded and then searches the saved
        // viewport, if there is one. With results, it re-centres on the search pin and redraws the
        // markers.
        if (mapSearchResults == null) {
            map!!.setOnMapLoadedCallback {
                if (viewport != null) {
                    showMap()
                    searchMapWithLocation(viewport)
                }
            }
        } else {
            if (searchLocationMarkerOptions != null) {
                val update = CameraUpdateFactory.newLatLngZoom(
                    searchLocationMarkerOptions!!.position, 13f
                )
                moveMap(update)
                restoreLocationField()
            }
            updateMap()
        }
    }

    private fun moveMapAndSearch(update: CameraUpdate?) {
        if (update == null
            || activity == null || activity!!.isFinishing
        ) {
            return
        }
        if (map == null) {
            return
        }
        searchOnCameraChange = true
        moveMap(update)
    }

    private fun moveMap(update: CameraUpdate) {
        try {
            // moveCamera can throw IllegalStateException before the map has been laid out. The
            // move is then retried once the map has loaded.
            map!!.moveCamera(update)
        } catch (e: IllegalStateException) {
            map!!.setOnMapLoadedCallback {
                map!!.moveCamera(update)
            }
        }
    }

    private fun searchMapWithLocation(bounds: LatLngBounds?) {
        if (bounds == null) {
            return
        }
        if (map != null) {
            // Zero padding fits the bounds edge to edge. The search runs on the following camera
            // idle.
            val update = CameraUpdateFactory.newLatLngBounds(
                bounds, 0
            )
            moveMapAndSearch(update)
        }
    }
    //endregion

    //region Search Results
    private fun showMap() {
        // Hiding both list views, and toastTip, puts the screen into map mode as isListMode sees
        // it.
        listView?.visibility = View.GONE
        listEmptyView?.visibility = View.GONE
        toastTip?.dismiss()
        updateMenuItems()
    }

    private fun showSearchResults() {
        val isListMode = isListMode()
        val searchResults =
            (if (isListMode) listSearchResults else mapSearchResults)
                ?: return

        if (isListMode) {
            adapter?.notifyDataSetChanged()

            // Exactly one of the list and the empty view is left visible, so isListMode stays true
            // in list mode.
            listView?.visibility = if (searchResults.isEmpty()) View.GONE else View.VISIBLE

            listEmptyView?.visibility = if (searchResults.isEmpty()) View.VISIBLE else View.GONE
            analyticsManager.recordScreen(AnalyticsScreen.SEARCH_AVAILABLE_CARS)

        } else {
            if (searchResults.isEmpty()) {
                toastTip?.show()
            } else {
                toastTip?.dismiss()
            }
            analyticsManager.recordScreen(AnalyticsScreen.SEARCH_AVAILABLE_CARS_MAP)

        }
        // The first result's timezone is taken as the zone of the filter times.
        if (!searchResults.isEmpty()) {
            searchFilters?.setZone(
                DateUtils.parseZone(
                    searchResults[0].timezone
                )
            )
        }
        if (!isListMode) {
            updateMap()
        }
        // The loading pane is hidden only after the results have been drawn.
        setLoadingPaneVisibility(false)
        updateMenuItems()


        if (isListMode) {
            searchInstrumentation.trackListResultsDisplayed(listSearchResults!!)
        } else {
            searchInstrumentation.trackMapResultsDisplayed(mapSearchResults!!)
        }
    }

    private fun isListMode(): Boolean {
        // List mode means any of the list, the empty view or the list loading pane is visible. For
        // example, a search that is loading in list mode still counts as list mode.
        return (listView != null && listView!!.visibility == View.VISIBLE
                || listEmptyView != null && listEmptyView!!.visibility == View.VISIBLE
                || listLoadingPane != null && listLoadingPane!!.visibility == View.VISIBLE)
    }

    private fun isFiltersExpanded(): Boolean {
        return searchMenuItem!!.isActionViewExpanded || searchFilters!!.isDropdownVisible
    }

    private val mapDiameter: Double
        get() = if (map == null) {
            0.0
        } else SphericalUtil.computeDistanceBetween(
            mapViewport!!.northeast,
            mapViewport!!.southwest
        )

    private fun updateMap() {
        if (map == null) {
            return
        }

        map?.clear()
        searchResultsLocation.clear()

        // Drawing is deferred to the randomizer observer. Each call removes the previous observer,
        // so only one redraw runs per emission.
        antiTheftViewModel.randomizerLiveData.removeObservers(viewLifecycleOwner)
        antiTheftViewModel.randomizerLiveData.observe(viewLifecycleOwner) {
            @Suppress("UNCHECKED_CAST")
            val antiTheftFunction = it as (Coordinates2) -> Coordinates2
            map?.clear()
            searchResultsLocation.clear()
            val smallPinMode = mapDiameter < MAX_MAP_DIAMETER_FOR_PINS

            // Markers are grouped by raw coordinates, but placed at positions from the anti-theft
            // function. The snippet collects the indices, for example "3" and then "3,7", and the
            // icon changes to multi when the second car joins.
            mapSearchResults?.forEachIndexed { i, result ->
                val key = result.latitude.toString() + "," + result.longitude
                var oldMarker = searchResultsLocation[key]
                if (oldMarker == null) {
                    val randomizeLatLong =
                        antiTheftFunction(Coordinates2.fromSearchResult(result)!!)
                    oldMarker = map!!.addMarker(
                        MarkerOptions()
                        .icon(if (smallPinMode) carPinIcon else carMeasleIcon)
                        .position(LatLng(randomizeLatLong.latitude, randomizeLatLong.longitude))
                        .snippet(i.toString()))
                        oldMarker?.setAnchor(0.5f,
                            if (smallPinMode) 1.0f else 0.5f)
                } else {
                    val indices = oldMarker.snippet
                    if (!indices!!.contains(",")) {
                        oldMarker.setIcon(if (smallPinMode) carPinMultiIcon else carMeasleIcon)
                        oldMarker.setAnchor(0.5f, if (smallPinMode) 1.0f else 0.5f)
                    }
                    oldMarker.snippet = "$indices,$i"
                }
                searchResultsLocation[key] = oldMarker
            }
            // Search location pin
            searchLocationMarkerOptions?.let {
                // The search pin is added again because map.clear() removed it.
                map!!.addMarker(searchLocationMarkerOptions!!)
            }
        }
    }

    private fun updateMarkers() {
        val allMarkers = searchResultsLocation.values
        for (marker in allMarkers.filterNotNull()) {
            // Below the diameter threshold markers get pins anchored at the bottom, above it
            // measles anchored at the centre. Multi-car markers are recognised by a comma in the
            // snippet.
            if (mapDiameter < MAX_MAP_DIAMETER_FOR_PINS) {
                marker.setIcon(if (marker.snippet?.contains(",") == true) carPinMultiIcon else carPinIcon)
                marker.setAnchor(0.5f, 1.0f)
            } else {
                marker.setIcon(carMeasleIcon)
                marker.setAnchor(0.5f, 0.5f)
            }
        }
    }

    private fun updateLocationMarker(position: LatLng) {
        if (searchLocationMarkerOptions == null) {
            searchLocationMarkerOptions =
                MarkerOptions().icon(locationPinIcon).anchor(
                    0.5f,
                    1.0f
                )
                    .position(position)
        } else {
            searchLocationMarkerOptions!!.position(position)
        }
        // The pin title is taken from the header text, so locationField must already be set.
        searchLocationMarkerOptions!!.title(locationField!!.text.text.toString())
    }

    private fun initMapIcons() {
        // Each icon resource comes from the current config.
        locationPinIcon = getMapIcon(getConfig().locationPinId)
        carPinIcon = getMapIcon(getConfig().carPinId)
        carPinMultiIcon = getMapIcon(getConfig().carPinMultiId)
        carDotIcon = getMapIcon(getConfig().carDotId)
        carDotMultiIcon = getMapIcon(getConfig().carDotMultiId)
        carMeasleIcon = getMapIcon(getConfig().carMeasleId)
    }

    private fun getMapIcon(iconId: Int): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(
            ViewUtil.drawableToBitmap(
                context,
                iconId
            )
        )
    }

    private fun initLoadingList() {
        listLoadingPane = rootView?.findViewById(R.id.list_loading_pane)
        // The range 0..4 is inclusive, giving five placeholder rows, each with a ViewHolder in its
        // tag.
        for (i in 0..4) {
            val loadingView = inflater?.inflate(
                R.layout.search_result, listLoadingPane, false
            )
            if (loadingView != null) {
                val item = SearchAdapter.ViewHolder(
                    loadingView
                )
                loadingView.tag = item
                item.populateLoading()
                listLoadingPane?.addView(loadingView)
            }
        }
    }
    //endregion

    //region Search Filters Header
    private fun initSearchFiltersHeader() {
        searchFiltersHeader = rootView?.findViewById(R.id.search_filters_header)
        val locationField = searchFiltersHeader
            ?.findViewById<IconTitleTextView>(R.id.location_field)
        if (locationField != null) {
            locationField.isActivated = true
            // With the refactor flag, the place picker opens with REQUEST_CODE_PICKUP_LOCATION;
            // otherwise the cities pane is hidden and the search action view expanded. In both
            // cases cancel() closes the filter dropdown.
            locationField.setOnClickListener {
                if (searchMenuItem != null) {
                    searchInstrumentation.trackLocationButtonTapped()
                    val darkLaunch = launchDarklyManager
                    if (darkLaunch != null && darkLaunch.isFlagEnabled(FeatureFlag.REFACTOR_SEARCH_FEATURE)) {
                        PickupLocationSearchActivity.startForResult(
                            REQUEST_CODE_PICKUP_LOCATION,
                            this
                        )
                    } else {
                        hideCitiesView()
                        MenuItemCompat.expandActionView(searchMenuItem)
                    }
                    cancel()
                }
            }
        }
        // The field is assigned after its listener is set up. setLocationField and
        // updateLocationMarker depend on it being non-null.
        this.locationField = locationField
        headerStartTime = searchFiltersHeader?.findViewById(R.id.start_time_field)
        headerDuration = searchFiltersHeader?.findViewById(R.id.duration_field)
        searchFiltersHeader?.setOnClickListener {
            searchInstrumentation.trackStartTimeButtonTapped()
            searchFilters?.startEndDuration?.pickupDropoffHolder?.pickup?.show()
            searchFilters?.expandFilters()
        }

        headerDuration?.setOnClickListener {
            searchInstrumentation.trackDurationButtonTapped()
            searchFilters?.startEndDuration?.durationHolder?.showPicker()
            searchFilters?.expandFilters()
        }
        val startTime = if (searchFilters == null ||
            searchFilters!!.startEndDuration == null
        ) null else searchFilters!!.startEndDuration!!.startTime
        val duration = if (searchFilters == null ||
            searchFilters!!.startEndDuration == null
        ) null else searchFilters!!.startEndDuration!!.duration
        updateHeaderTimes(startTime, duration)
        // Keeps the header start time and duration in step with the filter time pickers.
        searchFilters?.startEndDuration?.addOnChangeListener(object :
            StartEndDuration.OnChangeListener {

            override fun onFilterClick() {

            }

            override fun onChange(
                startTime: DateTime?,
                endTime: DateTime?,
                duration: Period?
            ) {
                updateHeaderTimes(startTime, duration)
            }
        })
        searchFiltersHeader?.findViewById<View?>(R.id.more_filters_button)?.apply {
            isActivated = true
            setOnClickListener {
                hideCitiesView()
                searchFilters?.expandFilters()
            }
        }
    }

    private fun updateHeaderTimes(startTime: DateTime?, duration: Period?) {
        // A missing start time shows the "no time selected" text in the brand colour instead of a
        // formatted date.
        if (startTime != null) {
            headerStartTime?.text?.apply {
                text = DateUtils.formatDateTime(
                    this@SearchFragment.context, clock?.newDateTime(),
                    startTime, true
                )
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.system_graphite_base
                    )
                )
            }
        } else {
            headerStartTime?.text?.setText(R.string.no_time_selected_field)
            headerStartTime?.text?.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.brand_purple_base
                )
            )

        }
        if (duration != null) {
            headerDuration?.text?.text = DateUtils.durationFormatter.print(duration)
        } else {
            headerDuration?.text?.setText(R.string.empty_search_filter_field)
        }
    }

    private fun hideCitiesView() {
        // The tag records whether the pane was visible, so restoreCitiesView can bring it back.
        if (citiesView != null && citiesView!!.visibility == View.VISIBLE) {
            citiesView?.tag = true
        } else {
            citiesView?.tag = null
        }
        citiesView?.visibility = View.GONE
    }

    private fun restoreCitiesView() {
        // The pane returns only when it was showing before and neither the dropdown nor the
        // suggester is open.
        if (citiesView?.tag != null &&
            !searchFilters!!.isDropdownVisible &&
            !searchSuggester!!.isExpanded
        ) {
            citiesView?.visibility = View.VISIBLE
        }
    }

    private fun restoreLocationField() {
        if (currentLocationSuggestion != null) {
            locationField!!.text.text = currentLocationSuggestion!!.description
            if (currentLocationSuggestion != null)
                searchFilters!!.setSearchLocation(currentLocationSuggestion!!)
        }
    }

    private fun setLocationField(description: String, latitude: Double, longitude: Double) {
        // Updates the header, the current suggestion and the filter location together, so all
        // three agree.
        locationField!!.text.text = description
        currentLocationSuggestion = SearchSuggestion(description, latitude, longitude)
        searchFilters!!.setSearchLocation(currentLocationSuggestion!!)
    }
    //endregion

    //Uber Personal Change button & Bottom sheet
    private fun initUberPersonalChangeBtn(rootView: View) {
        val user = userProvider.user
        // Without a user, the button is never looked up and the lateinit field stays unset.
        user?.let {
            uberPersonalChangeBtn = rootView.findViewById(R.id.uber_personal_change_btn_layout)!!
            if (uberUserChecker.isRideshareUser(user)) {
                uberPersonalChangeBtn.apply {
                    makeVisible()
                    setBackgroundResource(R.drawable.bg_rideshare_personal_change)
                    findViewById<TextView>(R.id.uber_personal_change_text)!!.apply {
                        text = getString(R.string.personal_use)
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.purple_active))
                    }
                    DrawableCompat.setTint(
                        findViewById<ImageView>(R.id.uber_personal_change_icon)!!.drawable,
                        ContextCompat.getColor(requireContext(), R.color.purple_active)
                    )
                    setOnClickListener {
                        rideshareSwitchBottomSheet.makeVisible()
                    }
                }
            } else {
                uberPersonalChangeBtn.visibility = View.GONE
            }
        }
    }

    private fun initRideshareSwitchBottomSheet(rootView: View) {
        rideshareSwitchBottomSheet = rootView.findViewById(R.id.rideshareSwitchBottomSheet)!!

        // Both callbacks of the sheet just hide it. The personal-change button is what shows it
        // again.
        rideshareSwitchBottomSheet.setContent {
            RideshareSwitchBottomSheetContent(
                true,
                { rideshareSwitchBottomSheet.visibility = View.GONE },
                { rideshareSwitchBottomSheet.visibility = View.GONE },
            )
        }
    }

    companion object {
        private const val SEARCH_TYPE = "SearchType"
        private const val SEARCH_MAP_TYPE = "MapType"
        private const val SEARCH_LIST_TYPE = "ListType"
        /**
         * Visible diagonal in meters below which individual pins replace measles.
         */
        private const val MAX_MAP_DIAMETER_FOR_PINS = 10000.0
        const val REQUEST_CODE_PICKUP_LOCATION = 1076
    }
}
