/*
 * Hosts the Compose search screen inside a drawer navigation fragment and carries out the platform
 * actions its SearchViewModel asks for. The view model is scoped to the activity. UI callbacks
 * open the car profile screen or the pickup-location picker. Picker results come back through
 * onActivityResult and are passed to the view model as a MapType. Permission-request and settings
 * events from the view model are collected only while the view is at least STARTED. Each event
 * either reports the fine location permission state to the view model, shows an in-app dialog, or
 * launches a system permission prompt or settings screen.
 */
package com.raltatia.activity.search

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltatia.android.R
import com.raltatia.composable.ui.screens.search.SearchViewModel
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import com.raltatia.feature.search.PickupLocationSearchActivity
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.AndroidEntryPoint
import app.ext.openApplicationDetailsSettings as openAppDetailsSettings
import app.ext.openSystemLocationSettings as openLocationSourceSettings
import app.filters.MapType
import app.filters.SettingsScreen
import evtevel.libraries.platform.sdk.models.PickUpLocation
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger
import app.navigation.FragmentNavigationItem
import app.search.SearchScreenContent
import app.theme.AppTheme as GetaroundTheme

@AndroidEntryPoint
class SearchComposableFragment : Hilt_SearchComposableFragment(), FragmentNavigationItem {

    /**
     * Injected by Hilt and used only when building the car profile intent.
     */
    @Inject lateinit var analyticsManager: AnalyticsManager

    override var showRightIcon: Boolean = false
    override var event: Trackable.Default? = null
    override val fragment: Fragment
        get() = this
    override var isVisibleInDrawer: Boolean = true

    @DrawableRes override val iconResId = R.drawable.ic_navigation_search

    @StringRes override val titleResId = R.string.title_search

    /**
     * activityViewModels returns the instance owned by the host activity, so it outlives this
     * fragment's view and is shared with other fragments of that activity.
     */
    val viewModel: SearchViewModel by activityViewModels()

    override fun updateMenuItems() {
    }

    /**
     * Only REQUEST_CODE_PLACE_SEARCH is handled, and only with RESULT_OK; a cancelled pick leaves
     * the search location unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_PLACE_SEARCH -> {
                if (resultCode == Activity.RESULT_OK) {
                    val place = data?.getParcelableExtra<PickUpLocation>(
                        "com.raltatia.feature.search.PickupLocationSearchActivity.EXTRA_SELECTED_PLACE"
                    )
                    // A place with a non-empty address becomes a NamedLocation built from its
                    // latitude and longitude. A missing place or an empty address yields
                    // UnspecifiedMapType, which drops any coordinates the place carried.
                    val mapType = if (place != null && !place.address.isNullOrEmpty()) {
                        MapType.MapLocation.NamedLocation(
                            place.address,
                            LatLng(
                                place.coordinates.latitude,
                                place.coordinates.longitude
                            )
                        )
                    } else {
                        MapType.UnspecifiedMapType
                    }
                    viewModel.setSearchLocationType(mapType)
                }
            }
        }
        // Runs for every request code, including the handled one, so the base class still receives
        // each result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                GetaroundTheme {
                    // In navigateToCheckout, null bookingTimes passes null for both start and end
                    // time, and market is null when marketFlow holds no value.
                    SearchScreenContent(
                        viewModel = viewModel,
                        navigateToCheckout = { searchResult, bookingTimes ->
                            startActivity(
                                CarProfileActivity.createIntent(
                                    context = requireContext(),
                                    result = searchResult,
                                    strain = null,
                                    use = viewModel.searchType,
                                    startTime = bookingTimes?.let { it.startTime },
                                    endTime = bookingTimes?.let { it.endTime },
                                    market = viewModel.marketFlow.value?.abbreviation,
                                    analyticsManager = analyticsManager
                                )
                            )
                        },
                        navigateToPickLocation = {
                            PickupLocationSearchActivity.startForResult(
                                requestCode = REQUEST_CODE_PLACE_SEARCH,
                                fragment = this@SearchComposableFragment
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Re-reads the fine location permission on every start, so a grant or revoke made in system
     * settings while the fragment was stopped reaches the view model before viewModel.onStart
     * runs.
     */
    override fun onStart() {
        super.onStart()
        // Update location permission on start
        viewModel.onLocationPermissionResult(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        viewModel.onStart()
    }

    @SuppressLint("UnsafeRepeatOnLifecycleDetector")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        // repeatOnLifecycle cancels both collectors when the view drops below STARTED and restarts
        // them when it starts again. Each collect suspends indefinitely, so each one needs its own
        // launch to run side by side.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.requestLocationPermissionEvents.collect {
                        AppLogger.withTag("SearchRPM").debug("requestLocationPermission collect")
                        // Checks run in order: already granted reports acceptance, a pending
                        // rationale shows the in-app dialog, and otherwise the system prompt is
                        // launched.
                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED) {
                            viewModel.locationPermissionAccepted()
                        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            viewModel.showLocationPermissionDialog()
                        } else {
                            requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    }
                }
                launch {
                    // Only the app details and global location settings screens are opened; any
                    // other value is ignored.
                    viewModel.settingsNavigation.collect { commandFlow ->
                        when (commandFlow) {
                            SettingsScreen.APP_SETTINGS -> {
                                requireContext().openAppDetailsSettings()
                            }
                            SettingsScreen.GLOBAL_LOCATION_SETTINGS -> {
                                requireContext().openLocationSourceSettings()
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val requestLocationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            // Requesting Location Permission returned
            if (isGranted) {
                viewModel.locationPermissionAccepted()
            } else {
                // Permission is denied
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission
                            .ACCESS_FINE_LOCATION
                    )
                ) {
                    viewModel.showLocationPermissionDialog()
                } else {
                    viewModel.onStart()
                }
            }
        }

    companion object {
        /**
         * Links the picker launch in onCreateView to the matching branch in onActivityResult.
         */
        private const val REQUEST_CODE_PLACE_SEARCH = 1076
    }
}
