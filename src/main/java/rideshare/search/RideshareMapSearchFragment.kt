/*
 * Runs a car search screen that shows results as map markers, as snapping cards and, behind a
 * feature flag, as a composable list, with an editable filter bar above them. The fragment wires
 * things together: onViewCreated binds views and listeners, user input, camera moves and location
 * fixes go to RideshareMapViewModel, and observeViewModel redraws the screen from the view model's
 * LiveData. Layout changes between filter editing, card display and the idle map are made by
 * applying cloned ConstraintSets to sceneRoot inside delayed transitions. Setup order matters
 * because many views and sets are lateinit and observers read them, and location work needs the
 * fused client created in onCreate.
 */
package rideshare.search

import adapter.SearchResultsAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.raltatia.activity.FullRolloutDialogHandler
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.activity.search.SearchFilters
import com.raltatia.activity.search.SearchSuggester
import com.raltatia.activity.search.SearchSuggestion
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Market
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.Trackable
import com.raltatia.core.analytics.NavigationEvents
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.feature.checkout.ui.CheckoutActivity
import com.raltatia.network.model.SearchResult
import com.raltatia.rideshare.search.models.DurationPromptOption
import com.raltatia.rideshare.search.models.ServiceLot
import com.raltatia.rideshare.search.views.RideshareSearchFilters
import com.raltatia.ui.filters.SelectFiltersActivity
import com.raltatia.util.ViewUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import app.common.LocationPermissions
import decoration.CardSpacingDecoration
import app.ext.formatDuration
import app.ext.SnackbarLength as SnackbarDuration
import ext.hideView
import extensions.makeSnackbar
import app.ext.moveCamera as moveTo
import app.ext.showDialogSafely as showDialog
import ext.showView
import app.ext.toLatLng
import app.blockdialog.RedirectionDialog
import app.blockdialog.BlockFeatureState as RideshareFeatureManager
import app.featureflags.FeatureFlag
import filters.TripType as RideshareServiceType
import filters.UnavailabilityReason as SearchNotice
import app.fendetia.UberPromptsProvider as FlexPromptPrices
import evtevel.libraries.widgets.InAppNotificationBar
import app.analytics2.SearchAnalyticsTracker as SearchInstrumentation
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.common2.AppConstants
import map.carcluster.MapMarkerController as CarMarkers
import messages.SnackbarMessages
import app.navigation.FragmentNavigationItem
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.Period
import app.places.PlacesAutocomplete as PlacesSDKApi
import rideshare.search.composeview.showRideShareListScreen as RideShareListCompose
import rideshare.ui.RideshareSwitchBottomSheetContent as RideshareSwitchBottomSheet
import transition.TransitionListenerAdapter
import app.di.GAViewModelFactory as ViewModelFactory
import rideshare.search.RideshareSearchDurationPromptFragment as DurationPromptDialogFragment

/**
 * Rideshare search screen: shows the cars found on a map or in a list, together with the
 * search filters.
 */
class RideshareMapSearchFragment :
    BaseSearchFragment(),
    FragmentNavigationItem {

    /**
     * Marker icons built from drawables in onMapReady and handed to the marker controller; they
     * stay unset if the map never becomes ready or there was no context at that point.
     */
    private lateinit var carPinDescriptor: BitmapDescriptor
    private lateinit var multiCarPinDescriptor: BitmapDescriptor
    private lateinit var selectedCarPinDescriptor: BitmapDescriptor
    private lateinit var selectedMultiCarPinDescriptor: BitmapDescriptor
    /**
     * Both cloned in loadConstraintSets and applied to sceneRoot by the isEditingFilters observer.
     */
    private lateinit var cardsGoneConstraintSet: ConstraintSet
    private lateinit var cardsVisibleConstraintSet: ConstraintSet
    /**
     * Only bound when the list feature flag is on, so onOptionsItemSelected checks isInitialized
     * before touching it.
     */
    private lateinit var rideShareListComposeView: ComposeView
    /**
     * Bound only under the discoverability flag by initRideshareSwitchBottomSheet; the show and
     * hide helpers below assume that has run.
     */
    private lateinit var rideshareSwitchBottomSheet: ComposeView
    /**
     * Assigned in setupMapFragment from the child fragment manager; the menu handlers guard it
     * with isInitialized.
     */
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var uberPersonalChangeBtn: ConstraintLayout

    lateinit var carRecyclerView: RecyclerView

    /**
     * Null until onMapReady builds it with a context, and every use goes through a safe call, so
     * marker updates and deselection do nothing before the map is ready.
     */
    private var carMarkers: CarMarkers? = null

    lateinit var currentLocationButton: FloatingActionButton

    private lateinit var contextThemeWrapper: ContextThemeWrapper

    lateinit var expandedScrim: View

    lateinit var loadingPane: LinearLayout

    lateinit var loadingImage: ImageView

    lateinit var loadingShadow: View

    @Inject lateinit var placesSDKApi: PlacesSDKApi

    @Inject lateinit var preferences: SharedPreferences

    lateinit var rideshareSearchFilters: RideshareSearchFilters

    @Inject lateinit var rideshareFeatureManager: RideshareFeatureManager

    @Inject lateinit var searchInstrumentation: SearchInstrumentation

    /**
     * Handed to SearchSuggester in setupSearchSuggester, so bindViews must run before the
     * suggester is built.
     */
    lateinit var locationsStub: ViewStub

    /**
     * Root whose constraints the four ConstraintSets replace, and the scene passed to every
     * delayed transition.
     */
    lateinit var sceneRoot: ConstraintLayout

    @Inject lateinit var viewModelFactory: ViewModelFactory

    lateinit var searchButton: AppCompatButton

    /**
     * Wrapper over the inflated options menu; null until onCreateOptionsMenu runs, so menu
     * visibility changes made before then are skipped by the safe calls.
     */
    private var searchMenu: MenuItems? = null
    private lateinit var filtersExpandedConstraintSet: ConstraintSet
    private lateinit var filtersCollapsedConstraintSet: ConstraintSet
    private lateinit var searchSuggester: SearchSuggester
    /**
     * Set in onMapReady; the selectedLatLng observer and showNoCarsSnackbar check it for null and
     * do nothing while it is unset.
     */
    internal var googleMap: GoogleMap? = null
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Holds the latest notice built by showNoCarsSnackbar so that later events (results arriving,
     * the search bar expanding, filter editing starting) can dismiss it.
     */
    private var searchSnackbar: Snackbar? = null

    override var isVisibleInDrawer: Boolean = false

    override val titleResId: Int
        get() = R.string.title_uber_rider

    override val showRightIcon: Boolean = false

    override var event: Trackable.Default? = NavigationEvents.driveWithUberNavbarItem

    override val fragment: Fragment
        get() = this

    override val iconResId: Int
        get() = R.drawable.ic_navigation_uber_search

    /**
     * Set to true on expand and false on collapse by the filter listener in onViewCreated.
     */
    var filtersExpanded: Boolean = false

    /**
     * Built on first access with the injected factory; the first read happens in onCreate, so
     * viewModelFactory has to be injected before then or the lateinit read throws.
     */
    private val viewModel: RideshareMapViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(RideshareMapViewModel::class.java)
    }

    /**
     * One-shot action: onResume runs it and then replaces it with an empty lambda, so a queued
     * action runs at most once.
     */
    private var resumeCallback: () -> Unit = {}

    /**
     * Lazy and cached: if there is no activity on first access the value stays null for the
     * fragment's lifetime, and both full-block checks then do nothing.
     */
    private val fullRolloutDialog: FullRolloutDialogHandler? by lazy {
        activity?.supportFragmentManager?.let {
            FullRolloutDialogHandler(it)
        }
    }

    /**
     * The composable observes searchResultsState, so it recomposes as results change; the trip
     * type is read from filterState's current value during composition and falls back to HOURLY
     * when there is no state yet. Tapping a result opens the car profile.
     */
    private fun setupRideShareListCompose(view: View) {
        rideShareListComposeView = view.findViewById(R.id.rideShareListComposeView)
        rideShareListComposeView.setContent {
            val results by viewModel.searchResultsState.observeAsState()

            val onResultClicked: (SearchResult) -> Unit = { result -> openCarProfile(result) }

            val modifier = Modifier.background(Color.White)

            val listState = rememberLazyListState()

            val isEnabled = rideshareFeatureManager.enabled

            val rideshareServiceType =
                viewModel.filterState.value?.tripType ?: RideshareServiceType.HOURLY

            RideShareListCompose(results, isEnabled, modifier, listState, rideshareServiceType, onResultClicked)
        }

        // Starts hidden; the list menu action shows it and hides the map.
        rideShareListComposeView.hideView()
    }

    /**
     * Shared by every delayed transition on sceneRoot, so a listener added to it fires at the end
     * of whichever transition runs next.
     */
    private val cardsGoneTransition = AutoTransition()

    /**
     * Clears the selected results only after the cards-gone animation ends, then detaches itself
     * so the clearing happens once per hide instead of after later transitions that reuse the same
     * object.
     */
    private val transitionListener = object : TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition?) {
            viewModel.clearSelectedResults()
            transition?.removeListener(this)
        }
    }

    /**
     * Starts empty; the searchResults observer replaces its contents.
     */
    private val carsAdapter = SearchResultsAdapter(listOf())

    /**
     * Sends the camera centre, visible bounds and zoom to the view model; the camera-idle listener
     * calls it after every pan or zoom.
     */
    private fun reportCameraBounds(
        map: GoogleMap,
    ) {
        val target = map.cameraPosition.target
        val bounds = map.projection.visibleRegion.latLngBounds

        viewModel.onMapMoved(target, bounds, map.cameraPosition.zoom)
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates(explicitRequest: Boolean) {
        // Without a context or fine location permission no updates are requested; only an explicit
        // call prompts, using request code 100, which onRequestPermissionsResult checks.
        if (context == null || !LocationPermissions.hasFineLocation(context, configs)) {
            // No context or no location permission
            if (explicitRequest) {
                LocationPermissions.requestFineLocation(this, 100)
            }
        } else {
            // Balanced power accuracy with a 30_000 ms (30 second) interval; fixes arrive in
            // locationCallback, and a null looper is passed.
            val request = LocationRequest()
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            request.setInterval(30_000)

            fusedLocationProviderClient.requestLocationUpdates(request, locationCallback, null)
        }
    }

    /**
     * Seeds the search position once. With permission it asks for the last known fix and hands the
     * task to handleLocationResult; without it the default suggestion is selected at once and, for
     * an explicit call, the permission is requested. Nothing happens while the fragment has no
     * context or is detached.
     */
    @SuppressLint("MissingPermission")
    private fun requestInitialLocation(explicitRequest: Boolean) {
        // Search suggestion for San Francisco in case we need to fall back to it
        val sanFrancisco = SearchSuggestion(
            getStringSafely(R.string.san_francisco),
            AppConstants.defaultLatLng.latitude, AppConstants.defaultLatLng.longitude
        )
        if (context != null && !isDetached) {
            if (LocationPermissions.hasFineLocation(context, configs)) {
                // Permission has been granted so use the last known location or fall
                // back to San Francisco.
                fusedLocationProviderClient.lastLocation
                    .addOnCompleteListener { task -> handleLocationResult(viewModel, sanFrancisco, task) }
            } else {
                // Permission hasn't been granted
                viewModel.onSuggestionSelected(sanFrancisco)
                if (explicitRequest) {
                    LocationPermissions.requestFineLocation(this, 100)
                }
            }
        }
    }

    /**
     * A successful task whose location is null still counts as success: AppConstants.defaultLatLng
     * is reported as the user location and the view model is told to use the current location.
     * Only a failed task falls back to selecting the default suggestion.
     */
    private fun handleLocationResult(
        viewModel: RideshareMapViewModel,
        sanFrancisco: SearchSuggestion,
        task: Task<Location>
    ) {
        if (task.isSuccessful) {
            viewModel.onUserLocationUpdated(task.result?.toLatLng() ?: AppConstants.defaultLatLng)
            viewModel.useCurrentLocation()
        } else {
            viewModel.onSuggestionSelected(sanFrancisco)
        }
    }

    /**
     * Receives the periodic fixes asked for in requestLocationUpdates; a result without a last
     * location is ignored. It is removed again in onPause and onDestroyView.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.also { location ->
                viewModel.onUserLocationUpdated(location.toLatLng())
            }
        }
    }

    /**
     * Marker selection opens the tapped cluster's results and deselection hides them. The marker
     * listener is attached only if carMarkers exists, which onMapReady ensures by building it
     * before calling here.
     */
    private fun setupMapListeners(map: GoogleMap) {
        carMarkers?.addListener {
            when (it) {
                is CarMarkers.MarkerEvent.Selected -> viewModel.onClusterClicked(it.markerController)
                is CarMarkers.MarkerEvent.DeselectedEvent -> viewModel.hideSelectedResults()
            }
        }

        // Camera idle fires after user gestures and programmatic moves alike, so the view model
        // sees each settled viewport.
        map.setOnCameraIdleListener {
            reportCameraBounds(map)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes pair with the launches in this class: 1027, 1038 and 1039 come from the
        // make, category and class pickers in the filter listener, and 1063 from the duration
        // prompt in showFlexPrompt. Other codes go to the base class.
        when (requestCode) {
            1027 -> {
                // Makes
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns display names and codes as string extras; either can
                    // arrive null, and both are passed on as they are.
                    rideshareSearchFilters.searchFilters.setMakes(
                        data?.getStringExtra("filterNames"),
                        data?.getStringExtra("filterValues")
                    )
                }
            }
            1038 -> {
                // Categories
                if (resultCode == Activity.RESULT_OK) {
                    rideshareSearchFilters.searchFilters.setCategories(
                        data?.getStringExtra("filterNames"),
                        data?.getStringExtra("filterValues")
                    )
                }
            }
            1039 -> {
                // Car classes
                if (resultCode == Activity.RESULT_OK) {
                    rideshareSearchFilters.searchFilters.setCarClasses(
                        data?.getStringExtra("filterNames"),
                        data?.getStringExtra("filterValues")
                    )
                }
            }
            1063 -> {
                // Trip type
                val durationPromptOption: DurationPromptOption? =
                    data?.getParcelableExtra("TRIP_TYPE")
                // This branch does not check resultCode; it acts only when the result carries a
                // parcelable option.
                if (durationPromptOption != null) {
                    viewModel.onDurationPromptOptionSelected(durationPromptOption)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Restores the previous search location before any view exists. The fused client is created
     * only when a context is attached, and onPause, onDestroyView and the location requests read
     * it as a lateinit property.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        viewModel.restorePreviousSearchLocation()
        context?.let {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(it)
        }

        // repeatOnLifecycle restarts the block each time the fragment reaches RESUMED and cancels
        // it when the fragment drops below that state, so the minimum start time is refreshed on
        // every resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.updateMinStartTime()
            }
        }
    }

    /**
     * Reads searchSuggester and rideshareSearchFilters, which are lateinit and set in
     * onViewCreated; running this before that would throw. Both receive the search action item.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_search, menu)
        searchMenu = MenuItems(menu)
        searchSuggester.onCreateOptionsMenu(searchMenu?.search)
        rideshareSearchFilters.searchFilters.onCreateOptionsMenu(searchMenu?.search)

        // Initial toggle state: the map icon is hidden, and the list icon is shown only when the
        // list flag is on. updateMenuItems applies the same rule whenever the dropdown is closed.
        when {
            launchDarklyManager.isFlagEnabled(FeatureFlag.UBER_FLEX_MVP_RIDESHARE_LIST_ENABLE) -> {
                searchMenu?.searchMap?.isVisible = false
                searchMenu?.searchList?.isVisible = true
            }
            else -> {
                searchMenu?.searchMap?.isVisible = false
                searchMenu?.searchList?.isVisible = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The wrapper gives the inflated layout the search theme and is kept for SearchSuggester,
        // which setupSearchSuggester builds later.
        contextThemeWrapper = ContextThemeWrapper(context, R.style.AppTheme_Main_Search)
        return inflater
            .cloneInContext(contextThemeWrapper)
            .inflate(R.layout.fragment_rideshare_map_search, container, false)
    }

    /**
     * Stops location fixes and clears the map-loaded callback, whose body registers an observer
     * and requests location.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        googleMap?.setOnMapLoadedCallback(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Reset clears the filters, shows the more-filters control again and reports that
            // editing finished; the screenTransition observer turns that into a commit if the
            // filter bar is still editing.
            R.id.action_reset -> {
                rideshareSearchFilters.searchFilters.clearFilters()
                rideshareSearchFilters.setMoreFilterVisibility(true)
                updateMenuItems()
                viewModel.setScreenTransition(RideshareMapViewModel.ScreenTransition.FINISHED_EDITING_FILTERS)
            }

            // Cancel only hides the dropdown and refreshes the menu; the filter values are not
            // restored here, unlike the listener's onCancel.
            R.id.action_cancel -> {
                rideshareSearchFilters.searchFilters.hideDropdown()
                updateMenuItems()
            }

            // Switching to list swaps the toggle icons, shows the list, hides the map view and
            // hides the location button; the isInitialized checks cover the list being absent when
            // its flag is off.
            R.id.action_search_list -> {
                searchMenu?.searchMap?.isVisible = true
                searchMenu?.searchList?.isVisible = false
                if (::rideShareListComposeView.isInitialized) {
                    rideShareListComposeView.showView()
                }
                if (::mapFragment.isInitialized) {
                    mapFragment.view?.hideView()
                }
                currentLocationButton.hideView()
            }

            // The reverse of the list switch: the map and location button come back and the list
            // is hidden.
            R.id.action_search_map -> {
                searchMenu?.searchMap?.isVisible = false
                searchMenu?.searchList?.isVisible = true
                if (::rideShareListComposeView.isInitialized) {
                    rideShareListComposeView.hideView()
                }
                if (::mapFragment.isInitialized) {
                    mapFragment.view?.showView()
                }
                currentLocationButton.showView()
            }
        }
        // Each branch falls through to the base class, which gets the final say on the returned
        // value.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Fixes stop while the fragment is not in the foreground; onResume requests them again.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 100 is handled. Both calls pass false so that a refusal does not cause
        // another prompt; if permission is still missing, the initial location falls back to the
        // default suggestion.
        if (requestCode == 100) {
            // Retry without asking for the permission again
            requestInitialLocation(false)
            requestLocationUpdates(false)
        }
    }

    override fun onResume() {
        super.onResume()

        // The same full-block check also runs when the view model's redirection source changes.
        fullRolloutDialog?.listenForFullAppBlock(lifecycleScope, 1..3)

        // Restarts the updates that onPause removed, without prompting for permission.
        requestLocationUpdates(false)
        viewModel.resetDurationPromptCounterIfNeeded()

        // Run the resume callback
        resumeCallback()
        resumeCallback = {}
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rideshareSearchFilters.searchFilters.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before binding, falling back to the current time when the view model has no start
        // time yet.
        val now = viewModel.searchStartTime.value ?: DateTime.now()

        bindViews(view)

        // Saved filter state can only be restored after bindViews, because the filter view does
        // not exist before then.
        savedInstanceState?.apply { rideshareSearchFilters.searchFilters.restoreState(this) }
        rideshareSearchFilters.setClock(clock)
        rideshareSearchFilters.now = now
        rideshareSearchFilters.setIsRenterRequiredFiltersEnabled(
            launchDarklyManager.isFlagEnabled(FeatureFlag.RIDE_SHARE_RENTER_REQUIRED_FILTERS)
        )

        // Bridges the filter widget to this fragment: picker requests launch SelectFiltersActivity
        // for a result, expand and collapse swap the surrounding UI, and edits push search params
        // into the view model.
        rideshareSearchFilters.searchFilters.setListener(object : SearchFilters.Listener {
            override fun dismissKeyboard() {
                ViewUtil.hideKeyboard(activity)
            }

            override fun onApply(useBussiness: Boolean) {}

            override fun onCancel() {
                cancel()
            }

            // Opens the picker with the make arrays and the current values; the result comes back
            // to onActivityResult under 1027. The category and class pickers below differ only in
            // their arrays, request codes and the extra that turns off the picker's search.
            override fun onSelectMakes(filterValues: String?) {
                val intent = Intent(activity, SelectFiltersActivity::class.java)
                    .apply {
                        putExtra("titleId", R.string.title_select_make)
                        putExtra("filterNamesId", R.array.make_names)
                        putExtra("filterCodesId", R.array.make_codes)
                        putExtra("filterValues", filterValues)
                        putExtra("allTitleId", R.string.car_make_all)
                    }

                startActivityForResult(intent, 1027)
            }

            override fun onSelectCategories(filterValues: String?) {
                val intent = Intent(activity, SelectFiltersActivity::class.java)
                    .apply {
                        putExtra("titleId", R.string.title_select_category)
                        putExtra("filterNamesId", R.array.category_names)
                        putExtra("filterCodesId", R.array.category_codes)
                        putExtra("filterValues", filterValues)
                        putExtra("allTitleId", R.string.car_category_all)
                        putExtra("disableSearch", true)
                    }

                startActivityForResult(intent, 1038)
            }

            override fun onSelectCarClasses(filterValues: String?) {
                val intent = Intent(activity, SelectFiltersActivity::class.java)
                    .apply {
                        putExtra("titleId", R.string.title_select_class)
                        putExtra("filterNamesId", R.array.car_class_names)
                        putExtra("filterCodesId", R.array.car_class_codes)
                        putExtra("filterValues", filterValues)
                        putExtra("allTitleId", R.string.car_class_all)
                        putExtra("disableSearch", true)
                    }

                startActivityForResult(intent, 1039)
            }

            // Collapse and expand mirror each other: location button and more-filters visibility,
            // the same screen tracking call, a menu refresh and the matching screen transition.
            override fun onFilterCollapsed() {
                filtersExpanded = false

                // Make the rest of the UI visible
                currentLocationButton.visibility = View.VISIBLE
                rideshareSearchFilters.setMoreFilterVisibility(true)
                rideshareSearchFilters.searchFilters.enableRideShareUI()

                tagAnalyticsManager.trackScreen(activity, "rideshare_filter_main")
                updateMenuItems()
                viewModel.setScreenTransition(RideshareMapViewModel.ScreenTransition.FINISHED_EDITING_FILTERS)
            }

            override fun onFilterExpanded() {
                filtersExpanded = true

                // Hide the rest of the UI in favor of the filters
                currentLocationButton.visibility = View.GONE
                rideshareSearchFilters.setMoreFilterVisibility(false)
                rideshareSearchFilters.searchFilters.enableRideShareUI()

                tagAnalyticsManager.trackScreen(activity, "rideshare_filter_main")
                updateMenuItems()
                viewModel.setScreenTransition(RideshareMapViewModel.ScreenTransition.STARTED_EDITING_FILTERS)
            }

            override fun onRideShareSearchFilterUpdated() {
                // Pushes the widget's current search params each time a filter changes.
                viewModel.updateSearchParams(rideshareSearchFilters.searchParam)
            }

            override fun onFilterButtonClicked(viaKeyboard: Boolean) {
                // The filter button only saves the widget's state.
                rideshareSearchFilters.searchFilters.save()
            }
        })

        // Order matters here: views are bound first, the car recycler and constraint sets exist
        // before observeViewModel registers observers that use them, and setupSearchSuggester
        // needs locationsStub from bindViews and the theme wrapper from onCreateView.
        setupMapFragment()

        if (launchDarklyManager.isFlagEnabled(FeatureFlag.UBER_FLEX_MVP_RIDESHARE_LIST_ENABLE)) {
            setupRideShareListCompose(view)
        }

        // The switch bottom sheet and the personal change button are set up together, because the
        // button's click shows the sheet.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.RIDESHARE_MORE_DISCOVERABLE)) {
            initRideshareSwitchBottomSheet(view)
            initUberPersonalChangeBtn(view)
        }

        viewModel.updateMinStartTime()
        setupCarRecycler()
        loadConstraintSets()
        setupSearchSuggester()
        setupClickListeners()
        observeViewModel(viewModel, view)

        // A new redirection source value repeats the full-block check that onResume runs.
        viewModel._redirectionSource.observe(viewLifecycleOwner) {
            fullRolloutDialog?.listenForFullAppBlock(lifecycleScope, 1..3)
        }
        // The dialog is shown only while the activity has a fragment manager, and it is stored in
        // redirectionDialog before being shown.
        viewModel._redirection.observe(viewLifecycleOwner) { event ->
            if (activity?.supportFragmentManager != null) {
                event?.handleContent { redirectionData ->
                    redirectionDialog = RedirectionDialog.newInstance(redirectionData.type, redirectionData.date)
                    redirectionDialog?.show(requireActivity().supportFragmentManager, null)
                }
            }
        }
    }

    private fun bindViews(view: View) {
        rideshareSearchFilters = view.findViewById(R.id.search_filters)
        carRecyclerView = view.findViewById(R.id.car_recycler_view)
        currentLocationButton = view.findViewById(R.id.current_location_button)
        searchButton = view.findViewById(R.id.search_button)
        expandedScrim = view.findViewById(R.id.expanded_scrim)
        loadingPane = view.findViewById(R.id.loading_pane)
        loadingImage = view.findViewById(R.id.loading_image)
        loadingShadow = view.findViewById(R.id.loading_shadow)
        sceneRoot = view.findViewById(R.id.scene_root)
        locationsStub = view.findViewById(R.id.locations_stub)
    }

    private fun setupMapFragment() {
        // The cast fails if the layout's map_fragment is not a SupportMapFragment; getMapAsync
        // calls onMapReady once the map can be used.
        mapFragment = childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment
        mapFragment.getMapAsync { googleMap: GoogleMap ->
            onMapReady(googleMap)
        }
    }

    private fun setupClickListeners() {
        // Searching this area first closes any open filter dropdown.
        searchButton.setOnClickListener {
            rideshareSearchFilters.searchFilters.hideDropdown()
            viewModel.onSearchThisAreaClicked()
        }
        // Tapping the scrim behind expanded filters cancels editing in the view model and closes
        // the dropdown.
        expandedScrim.setOnClickListener {
            viewModel.onFiltersCanceled()
            rideshareSearchFilters.searchFilters.hideDropdown()
        }
        currentLocationButton.setOnClickListener {
            viewModel.useCurrentLocation()
        }
        // Tapping the location preview commits the in-progress filter edit first, then expands the
        // search action view and reports the tap.
        rideshareSearchFilters.setOnLocationPreviewClicked {
            rideshareSearchFilters.commitFilters()
            searchMenu?.search?.expandActionView()
            viewModel.onSearchBarClicked()
        }
        rideshareSearchFilters.setOnTripTypeLabelClicked {
            showFlexPrompt()
        }
        // The filter widget's edit lifecycle maps onto view model calls: a commit updates the
        // state, starting an edit reports the tapped preview and deselects any marker, finishing
        // applies the filters, and cancelling restores them.
        rideshareSearchFilters.onEditCommitted = {
            viewModel.updateFilterState(it)
        }
        rideshareSearchFilters.onStartedEditing = { _, view ->
            viewModel.onFilterPreviewClicked(view)
            carMarkers?.deselect()
        }
        rideshareSearchFilters.onFinishedEditing = {
            viewModel.applyFilters(it)
        }
        rideshareSearchFilters.onCanceledEditing = {
            viewModel.restoreFilters(it)
        }
        // Card taps go to showSearchResult with the adapter position.
        carsAdapter.setListener { position, result -> showSearchResult(position, result) }
    }

    override fun updateMenuItems() {
        // While the dropdown is open only cancel and reset are offered; otherwise the view toggles
        // follow the list flag as in onCreateOptionsMenu.
        val isDropdownVisible = rideshareSearchFilters.searchFilters.isDropdownVisible

        when {
            isDropdownVisible -> {
                searchMenu?.cancel?.isVisible = true
                searchMenu?.reset?.isVisible = true
                searchMenu?.searchMap?.isVisible = false
                searchMenu?.searchList?.isVisible = false
            }

            else -> {
                searchMenu?.cancel?.isVisible = false
                searchMenu?.reset?.isVisible = false

                when {
                    launchDarklyManager.isFlagEnabled(FeatureFlag.UBER_FLEX_MVP_RIDESHARE_LIST_ENABLE) -> {
                        searchMenu?.searchMap?.isVisible = false
                        searchMenu?.searchList?.isVisible = true
                    }
                    else -> {
                        searchMenu?.searchMap?.isVisible = false
                        searchMenu?.searchList?.isVisible = false
                    }
                }
            }
        }
    }

    /** Sets up the car cards list with snapping. */
    private fun setupCarRecycler() {
        // Adapter and spacing decoration are attached once here; the decoration takes dimension
        // resource ids, not pixel values.
        carRecyclerView.apply {
            adapter = carsAdapter
            addItemDecoration(
                CardSpacingDecoration(
                    R.dimen.search_result_card_spacing,
                    R.dimen.search_result_card_margin_bottom
                )
            )
            // Prefetch is turned off on whatever layout manager the list already has; with none
            // set, this does nothing.
            layoutManager?.isItemPrefetchEnabled = false
        }
        carRecyclerView.onFlingListener = null
        carRecyclerView.clearOnScrollListeners()
        // Clearing the fling listener and scroll listeners before attaching the LinearSnapHelper lets
        // this setup run again on the same list without leftover listeners.
        LinearSnapHelper().attachToRecyclerView(carRecyclerView)
    }

    /**
     * Each set copies its constraints from a separate layout variant; applying one to sceneRoot
     * moves the views to that variant's positions, animated when done inside a delayed transition.
     */
    private fun loadConstraintSets() {
        filtersExpandedConstraintSet = ConstraintSet().also {
            it.clone(
                context,
                R.layout.fragment_rideshare_map_search_filters_expanded
            )
        }
        filtersCollapsedConstraintSet = ConstraintSet().also {
            it.clone(
                context,
                R.layout.fragment_rideshare_map_search_filters_collapsed
            )
        }
        cardsVisibleConstraintSet = ConstraintSet().also {
            it.clone(
                context,
                R.layout.fragment_rideshare_map_search_cars_visible
            )
        }
        cardsGoneConstraintSet = ConstraintSet().also {
            it.clone(
                context,
                R.layout.fragment_rideshare_map_search_cards_gone
            )
        }
    }

    private fun onMapReady(map: GoogleMap) {
        // Without a context nothing is set up: carMarkers stays null, googleMap stays unset and no
        // map listeners are attached.
        context?.let { context ->
            val uberPin = ViewUtil.drawableToBitmap(
                context, R.drawable.map_car_pin_uber
            )
            val multiCarUberPinDrawable = ViewUtil.drawableToBitmap(
                context, R.drawable.map_car_pin_multi_uber
            )
            val uberSelectedPinDrawable = ViewUtil.drawableToBitmap(
                context, R.drawable.map_car_pin_uber_selected
            )
            val uberSelectedMultiCarPinDrawable = ViewUtil.drawableToBitmap(
                context, R.drawable.map_car_pin_multi_uber_selected
            )
            carPinDescriptor = BitmapDescriptorFactory.fromBitmap(uberPin)
            multiCarPinDescriptor = BitmapDescriptorFactory.fromBitmap(multiCarUberPinDrawable)
            selectedCarPinDescriptor = BitmapDescriptorFactory.fromBitmap(uberSelectedPinDrawable)
            selectedMultiCarPinDescriptor = BitmapDescriptorFactory.fromBitmap(uberSelectedMultiCarPinDrawable)

            // The controller gets the four icons for single and multi-car pins in plain and
            // selected form.
            carMarkers = CarMarkers(
                map,
                carPinDescriptor,
                multiCarPinDescriptor,
                selectedCarPinDescriptor,
                selectedMultiCarPinDescriptor
            )

            // Zoom is held between 7 and 20; the selectedLatLng observer moves the camera to zoom
            // 13, which lies inside that range.
            map.setMinZoomPreference(7f)
            map.setMaxZoomPreference(20f)
            googleMap = map
            // newLatLngBounds with only a padding argument needs the map to have been laid out, so
            // the bounds observer is registered after the map has loaded. The explicit initial
            // location request, which can prompt for permission, happens at the same point.
            map.setOnMapLoadedCallback {
                viewModel.searchBounds.observe(viewLifecycleOwner) { bounds ->
                    bounds?.let { googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(it, 0)) }
                }
                requestInitialLocation(true)
            }

            try {
                // Turning on the my-location layer throws SecurityException without location
                // permission, so the exception is caught and logged instead of crashing.
                map.isMyLocationEnabled = true
            } catch (ex: SecurityException) {
                // The location permission is missing or was revoked
                timber.log.Timber.e(ex)
            }

            setupMapListeners(map)
        }
    }

    private fun observeViewModel(viewModel: RideshareMapViewModel, rootView: View) {
        // Every error value shows the same generic network message; the value itself is not read.
        viewModel.error.observe(viewLifecycleOwner) { _ ->
            SnackbarMessages.showError(activity, rootView, getStringSafely(R.string.network_error))
        }

        // While loading, the pane is shown and both the image and its shadow animate; clearing
        // both animations when hiding stops them from running on a hidden view.
        viewModel.loadingOverlay.observe(viewLifecycleOwner) { isLoading ->
            // Hide or show loading overlay
            if (isLoading) {
                loadingPane.showView()

                // Start animation
                loadingImage.startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.map_loading)
                )
                loadingShadow.startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.map_loading_shadow)
                )
            } else {
                loadingPane.hideView()

                // Stop animation
                loadingImage.clearAnimation()
                loadingShadow.clearAnimation()
            }
        }

        // The constraints go to the filter widget first; the description below depends on the trip
        // type currently in filterState.
        viewModel.timeConstraints.observe(viewLifecycleOwner) { timeConstraints ->
            timeConstraints?.let { timeConstraints ->
                rideshareSearchFilters.setTimeConstraints(timeConstraints)

                val rideType = viewModel.filterState.value?.tripType
                val description = when (rideType) {
                    RideshareServiceType.HOURLY -> {
                        val min = timeConstraints.minTripDuration.formatDuration()
                        val max = timeConstraints.maxTripDuration.formatDuration()

                        getStringSafely(R.string.trip_type_description_hourly, min, max)
                    }
                    // Daily and weekly ranges are cut to whole days before formatting, so a
                    // 36-hour minimum becomes 1 day. The weekly branch also counts in days, not
                    // weeks.
                    RideshareServiceType.DAILY -> {
                        val minDay = Period(timeConstraints.minTripDuration.toStandardDays())
                        val maxDay = Period(timeConstraints.maxTripDuration.toStandardDays())

                        val min = minDay.formatDuration()
                        val max = maxDay.formatDuration()

                        getStringSafely(R.string.trip_type_description_daily, min, max)
                    }

                    RideshareServiceType.WEEKLY -> {
                        val minWeek = Period(timeConstraints.minTripDuration.toStandardDays())
                        val maxWeek = Period(timeConstraints.maxTripDuration.toStandardDays())
                        val min = minWeek.formatDuration()
                        val max = maxWeek.formatDuration()

                        getStringSafely(R.string.trip_type_description_weekly, min, max)
                    }
                    else -> return@observe
                }

                // Reached only for the three listed trip types; a null or other type returns early
                // and keeps the previous description.
                rideshareSearchFilters.tripTypeDescription = description
            }
        }

        // The state is pushed only when it differs from what the widget holds, so a value the
        // widget itself produced through onEditCommitted is not set back into it.
        viewModel.filterState.observe(viewLifecycleOwner) { filterState ->
            if (rideshareSearchFilters.filterState != filterState) {
                rideshareSearchFilters.setFilterState(filterState)
            }
        }

        // A null search start time leaves the widget's clock unchanged; the start time value, null
        // or not, is set as the widget's timezone.
        viewModel.searchStartTime.observe(viewLifecycleOwner) { if (it != null) rideshareSearchFilters.now = it }
        viewModel.startTime.observe(viewLifecycleOwner) { rideshareSearchFilters.timezone = it }

        // After moving to the chosen point at zoom 13 the bounds are reported right away, without
        // waiting for the camera-idle listener. Nothing happens before the map is ready.
        viewModel.selectedLatLng.observe(viewLifecycleOwner) { latLng ->
            googleMap?.let {
                it.moveTo(latLng, 13f)

                viewModel.onMapMoved(
                    it.cameraPosition.target,
                    it.projection.visibleRegion.latLngBounds,
                    it.cameraPosition.zoom
                )
            }
        }

        // A new list replaces the adapter's contents, refreshes the whole list and scrolls back to
        // the first card.
        viewModel.searchResults.observe(viewLifecycleOwner) { results ->
            carsAdapter.replaceAll(results)
            carsAdapter.notifyDataSetChanged()
            carRecyclerView.smoothScrollToPosition(0)
        }

        // True applies the cards-visible set. False applies the cards-gone set and first adds
        // transitionListener, so the selected results are cleared only when that animation ends.
        viewModel.isEditingFilters.observe(viewLifecycleOwner) { cardsVisible ->
            TransitionManager.beginDelayedTransition(sceneRoot, cardsGoneTransition)
            if (cardsVisible == true) cardsVisibleConstraintSet.applyTo(sceneRoot) else {
                cardsGoneTransition.addListener(transitionListener)
                cardsGoneConstraintSet.applyTo(sceneRoot)
            }
        }

        // If the view model says editing stopped while the widget is still editing, the widget's
        // edit is cancelled before the layout collapses. Expanding hides the location button and
        // any notice; collapsing shows the button again.
        viewModel.startedEditingFilters.observe(viewLifecycleOwner) { isEditing ->
            if (!isEditing && rideshareSearchFilters.isEditing) {
                rideshareSearchFilters.cancelEditing()
            }
            TransitionManager.beginDelayedTransition(sceneRoot, cardsGoneTransition)
            if (isEditing) {
                // Hide snackbar while editing the filters
                if (searchSnackbar?.isShown == true) searchSnackbar?.dismiss()

                filtersExpandedConstraintSet.applyTo(sceneRoot)
                currentLocationButton.hideView()
            } else {
                filtersCollapsedConstraintSet.applyTo(sceneRoot)
                currentLocationButton.showView()
            }
        }

        // Each branch checks the widget's isEditing first, so a repeated transition does not
        // start, commit or cancel an edit twice; other values are ignored.
        viewModel.screenTransition.observe(viewLifecycleOwner) { transition ->
            when (transition) {
                RideshareMapViewModel.ScreenTransition.STARTED_EDITING_FILTERS -> {
                    if (!rideshareSearchFilters.isEditing) {
                        rideshareSearchFilters.startEditing()
                    }
                }
                RideshareMapViewModel.ScreenTransition.FINISHED_EDITING_FILTERS -> {
                    if (rideshareSearchFilters.isEditing) {
                        rideshareSearchFilters.commitFilters()
                    }
                }
                RideshareMapViewModel.ScreenTransition.CANCELED_EDITING_FILTERS -> {
                    if (rideshareSearchFilters.isEditing) {
                        rideshareSearchFilters.cancelEditing()
                    }
                }
                else -> {
                }
            }
        }

        // The prompt appears only when the view model asks for it, the feature is enabled and the
        // view model reports it has not been shown yet.
        viewModel.durationPromptShown.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow && rideshareFeatureManager.enabled && !viewModel.isDurationPromptShown()) {
                showFlexPrompt()
            }
        }

        // Enabling starts editing only when the flex flag is on; disabling cancels editing whether
        // or not the flag is on.
        viewModel.flexSearchEnabled.observe(viewLifecycleOwner) { isEnabled ->
            timber.log.Timber.d("isFlexSearchEnabled: $isEnabled")
            if (isEnabled) {
                // Only show the flex filters when the feature flag is on
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.UBER_FLEX_MVP_ENABLE)) {
                    rideshareSearchFilters.startEditing()
                }
            } else {
                rideshareSearchFilters.cancelEditing()
            }
        }

        // A non-empty result set dismisses the current notice and the no-cars tip bar.
        viewModel.searchResultsState.observe(viewLifecycleOwner) { state ->
            val currentFilterState = state.filterState
            val lastFilterState = state.previousState?.filterState

            if (state.results.isNotEmpty()) {
                // Cars were found so dismiss any snackbar and the no cars tip
                searchSnackbar?.dismiss()
                rootView.findViewById<InAppNotificationBar>(R.id.toast_tip_no_cars).dismiss()
            }

            when {
                // Markers are updated in place when the filter state matches the previous state's,
                // for example after a pan with the same filters, and replaced when it differs, for
                // example after a trip type change. With no previous state the comparison is
                // against null.
                currentFilterState == lastFilterState -> carMarkers?.updateMarkers(state.results)
                else -> carMarkers?.replaceMarkers(state.results)
            }
        }

        // Service lot warnings are handled by SearchStateObserver, built with the root view and
        // this fragment.
        viewModel.serviceLotWarning.observe(viewLifecycleOwner, SearchStateObserver(rootView, this)::invoke)
    }

    /**
     * Shown only when the flex flag is on and the prompt prices read from the JSON flag contain
     * prompts. The dialog targets this fragment with request code 1063, so the chosen option
     * returns through onActivityResult.
     */
    private fun showFlexPrompt() {
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.UBER_FLEX_MVP_ENABLE)) {
            val promptPrices = FlexPromptPrices(
                launchDarklyManager.getJsonFlag(FeatureFlag.UBER_FLEX_MVP_PROMPT_PRICES)
            )
            if (promptPrices.hasPrompts()) {
                val market = viewModel.market.value
                val dialog = DurationPromptDialogFragment.newInstance(market, this, 1063)
                showDialog(dialog, DurationPromptDialogFragment.getLogTag())
            }
        }
    }

    /**
     * Needs a context, a ready map and a view; if any is missing nothing is built or shown.
     */
    internal fun showNoCarsSnackbar(searchNotice: SearchNotice) {
        val context = context ?: return

        val googleMap = this.googleMap
        val view = view
        if (googleMap != null && view != null) {
            // Each notice maps to its snackbar builder. Notices not listed, or access-hours
            // notices while the access-hours flag is off, set searchSnackbar to null.
            searchSnackbar = when (searchNotice) {
                SearchNotice.NoWeeklyCarsAvailable -> createNoWeeklyCarsSnackbar(view)

                SearchNotice.NoWeeklyCarsAvailableInArea -> {
                    val currentMarket = viewModel.market.value

                    // An area notice falls back to the plain no-weekly-cars tip when no market is
                    // known.
                    currentMarket?.let { createNoAreaCarsSnackbar(view, googleMap, it) }
                        ?: createNoWeeklyCarsSnackbar(view)
                }

                SearchNotice.MultipleServiceLotAccessHours -> {
                    if (launchDarklyManager.isFlagEnabled(FeatureFlag.SERVICE_LOT_ACCESS_HOURS)) {
                        createAccessHoursSnackbar(view)
                    } else null
                }

                SearchNotice.SingleServiceLotAccessHours -> {
                    if (launchDarklyManager.isFlagEnabled(FeatureFlag.SERVICE_LOT_ACCESS_HOURS)) {
                        // Uses the first known service lot; if there is none,
                        // createAccessHoursSnackbar builds the multi-lot tip instead.
                        val serviceLot = viewModel.serviceLots.value?.firstOrNull()
                        createAccessHoursSnackbar(view, serviceLot)
                    } else null
                }
                else -> null
            }
            searchSnackbar?.apply {
                // White background
                this.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }

            // Display snackbar if the filters are not being edited
            if (viewModel.isEditingFilters.value != true) {
                // A notice that arrives while filters are being edited is kept but not shown.
                searchSnackbar?.show()
            }
        }
    }

    /**
     * Restores the filter values saved before editing, then closes the dropdown and refreshes the
     * menu.
     */
    private fun cancel() {
        rideshareSearchFilters.searchFilters.restore()
        rideshareSearchFilters.searchFilters.hideDropdown()
        updateMenuItems()
    }

    /**
     * Opens the car profile for the given result.
     */
    internal fun openCarProfile(result: SearchResult) {
        // Trip times, use and market come from the view model's current values and are passed as
        // they are, null included.
        viewModel.trackResultShown(result)
        val fromDate = viewModel.filterState.value?.startTime
        val untilDate = viewModel.filterState.value?.endTime
        val rideType = viewModel.filterState.value?.tripType?.use
        val marketAbbreviation = viewModel.market.value?.abbreviation
        startActivity(
            CarProfileActivity.createIntent(
                context = requireContext(),
                result = result,
                strain = null,
                use = rideType,
                startTime = fromDate,
                endTime = untilDate,
                market = marketAbbreviation,
                analyticsManager = analyticsManager
            )
        )
    }

    /**
     * Opens the centered card, or scrolls to the tapped one when it is not centered.
     */
    private fun showSearchResult(position: Int, result: SearchResult) {
        // Probes the list's centre point; for a 1080 by 400 pixel list it looks at (540, 200).
        // With the snap helper, the card under that point is the centred one.
        val centerChild = carRecyclerView.findChildViewUnder(
            carRecyclerView.width / 2f,
            carRecyclerView.height / 2f
        )
        // Only a tap on the centred card opens anything; a tap on a side card scrolls it into the
        // centre instead.
        if (centerChild != null && position == carRecyclerView.getChildAdapterPosition(centerChild)) {
            val fromDate = viewModel.filterState.value?.startTime
            val untilDate = viewModel.filterState.value?.endTime
            val rideType = viewModel.filterState.value?.tripType?.use
            // Without a start time, end time and trip type the tap does nothing. Otherwise the
            // checkout flag picks checkout or the car profile.
            if (fromDate != null && untilDate != null && rideType != null) {
                searchInstrumentation.trackResultEntryTapped(result, position)
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_EXPERIENCE_CHECKOUT)) {
                    startActivity(
                        CheckoutActivity.createIntent(requireContext(), result, fromDate, untilDate, rideType)
                    )
                } else {
                    openCarProfile(result)
                }
            }
        } else {
            carRecyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * Creates the access hours tip for a single service lot, or for all lots when no lot is
     * given.
     */
    private fun createAccessHoursSnackbar(v: View, serviceLot: ServiceLot? = null): Snackbar? {
        // Needs the trip dates and the access hours' opening and closing hours; if any is missing,
        // no tip is built.
        val fromDate = viewModel.filterState.value?.startTime
        val untilDate = viewModel.filterState.value?.endTime
        val startHour = viewModel.accessHours.value?.opens?.hour
        val endHour = viewModel.accessHours.value?.closes?.hour
        // No tip without trip dates and access hours
        if (fromDate == null || untilDate == null || startHour == null || endHour == null) {
            return null
        }

        // The "ha" pattern prints the hour on a 12-hour clock with its half-day marker, so opening
        // hour 9 and closing hour 17 print as 9AM and 5PM in an English locale; the minutes are
        // dropped.
        val startTime = DateTimeFormat.forPattern("ha").print(LocalTime(startHour, 0))
        val endTime = DateTimeFormat.forPattern("ha").print(LocalTime(endHour, 0))

        // Without a lot, the multi-lot tip offers to change the time: it rechecks the service lots
        // and opens the start time picker in edit mode. With a lot, the single-lot tip names it
        // and its action selects that lot. A missing context yields null.
        return when (serviceLot) {
            // Show Multi Lot Tip
            null -> context?.let {
                val tipText = it.getString(R.string.rideshare_multi_lot_tip, startTime, endTime)
                makeSnackbar(
                    container = v,
                    text = tipText,
                    duration = SnackbarDuration.INDEFINITE,
                    actionText = getString(R.string.rideshare_action_modify_time),
                    actionListener = {
                        viewModel.checkServiceLots()
                        with(rideshareSearchFilters) {
                            startEditing()
                            startTimePicker.showPicker()
                        }
                    }
                )
            }
            // Show Single Lot Tip
            else -> context?.let {
                val tipText = it.getString(
                    R.string.rideshare_single_lot_tip,
                    serviceLot.name,
                    startTime,
                    endTime
                )
                makeSnackbar(
                    container = v,
                    text = tipText,
                    duration = SnackbarDuration.INDEFINITE,
                    actionText = getString(R.string.rideshare_action_show_me),
                    actionListener = {
                        viewModel.selectServiceLot(serviceLot)
                    }
                )
            }
        }
    }

    // No weekly cars found
    private fun createNoWeeklyCarsSnackbar(v: View): Snackbar? {
        // The action switches the current filters to HOURLY and searches again; nothing happens if
        // there is no filter state.
        return makeSnackbar(
            container = v,
            textId = R.string.rideshare_no_weekly_cars_found_tip,
            duration = SnackbarDuration.INDEFINITE,
            actionTextId = R.string.rideshare_search_hourly,
            actionListener = {
                viewModel.filterState.value?.let { filterState ->
                    viewModel.applyFilters(
                        filterState.copy(tripType = RideshareServiceType.HOURLY)
                    )

                    viewModel.search()
                }
            }
        )
    }

    // No weekly cars found in the visible area
    private fun createNoAreaCarsSnackbar(
        v: View,
        googleMap: GoogleMap,
        market: Market
    ): Snackbar? = makeSnackbar(
        container = v,
        textId = R.string.rideshare_no_weekly_cars_found_in_area_tip,
        duration = SnackbarDuration.INDEFINITE,
        actionTextId = R.string.zoom_out,
        actionListener = { googleMap.animateCamera(CameraUpdateFactory.zoomOut()) }
    )

    /**
     * Forwarded only once the fragment is at least CREATED; earlier calls are dropped, not queued.
     */
    fun updateRental(rental: SmallRental) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            viewModel.showRental(rental)
        }
    }

    /**
     * Both callbacks given to the sheet hide it, which also brings the location button back.
     */
    private fun initRideshareSwitchBottomSheet(view: View) {
        rideshareSwitchBottomSheet = view.findViewById(R.id.rideshareSwitchBottomSheet)

        rideshareSwitchBottomSheet.setContent {
            RideshareSwitchBottomSheet(true, {
                hideSwitchBottomSheet()
            }, {
                hideSwitchBottomSheet()
            })
        }
    }

    /**
     * Shows the button, sets its label, tints its icon with the slate colour, and makes a tap open
     * the switch bottom sheet.
     */
    private fun initUberPersonalChangeBtn(view: View) {
        uberPersonalChangeBtn =
            view.findViewById(R.id.uber_personal_change_btn_layout)
        uberPersonalChangeBtn.showView()

        uberPersonalChangeBtn.apply {
            findViewById<TextView>(R.id.uber_personal_change_text).setText(
                getString(
                    R.string.drive_with_uber
                )
            )

            DrawableCompat.setTint(
                findViewById<ImageView>(R.id.uber_personal_change_icon).drawable,
                ContextCompat.getColor(
                    requireContext(),
                    R.color.slate
                )
            )

            setOnClickListener {
                updateSwitchBottomSheetVisibility()
            }
        }
    }

    /**
     * The sheet and the location button are shown opposite each other; hideSwitchBottomSheet
     * reverses this.
     */
    private fun updateSwitchBottomSheetVisibility() {
        rideshareSwitchBottomSheet.showView()
        currentLocationButton.hideView()
    }

    internal fun hideSwitchBottomSheet() {
        rideshareSwitchBottomSheet.hideView()
        currentLocationButton.showView()
    }

    /**
     * Needs contextThemeWrapper from onCreateView and locationsStub from bindViews; the suggester
     * is stored only after its listener is attached, and onCreateOptionsMenu reads it.
     */
    private fun setupSearchSuggester() {
        val suggester = SearchSuggester(
            contextThemeWrapper,
            locationsStub,
            getaroundConnector,
            preferences,
            placesSDKApi,
            launchDarklyManager
        )
        suggester.addListener(object : SearchSuggester.Listener {
            // Collapsing brings the location button back unless filters are being edited, where it
            // stays hidden.
            override fun onCollapse() {
                if (viewModel.isEditingFilters.value != true) {
                    currentLocationButton.showView()
                }
            }

            // Choosing the current location closes the search action view before moving the search
            // there.
            override fun onCurrentLocationSelected() {
                searchMenu?.search?.collapseActionView()
                viewModel.useCurrentLocation()
            }

            // Null messages are ignored, and the error is shown only while the fragment has a
            // view.
            override fun onError(message: String?) {
                if (message == null) {
                    return
                }
                view?.let {
                    SnackbarMessages.showError(activity, it, message)
                }
            }

            // Expanding the suggestions hides the location button and dismisses any notice.
            override fun onExpand() {
                currentLocationButton.hideView()
                searchSnackbar?.dismiss()
            }

            override fun onSuggestionSelected(suggestion: SearchSuggestion?) {
                if (suggestion != null) {
                    viewModel.onSuggestionSelected(suggestion)
                }
            }

            override fun onError(error: RetrofitError?) {
                showRetrofitErrorSnackBar(error)
            }
        })
        searchSuggester = suggester
    }

    /**
     * Looks up the menu's items once; each one is null when the menu is null or lacks that id, and
     * callers use safe calls so missing items are skipped.
     */
    class MenuItems(menu: Menu?) {
        val search: MenuItem? = menu?.findItem(R.id.action_search)
        val searchList: MenuItem? = menu?.findItem(R.id.action_search_list)
        val searchMap: MenuItem? = menu?.findItem(R.id.action_search_map)
        val cancel: MenuItem? = menu?.findItem(R.id.action_cancel)
        val reset: MenuItem? = menu?.findItem(R.id.action_reset)
    }
}
