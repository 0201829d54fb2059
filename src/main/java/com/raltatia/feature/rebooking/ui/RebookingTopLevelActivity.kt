/*
 * Runs a self-rebooking flow for a trip with pickup issues: an issues screen, an optional damage
 * inspection, a switch-car screen, a car profile screen and a hand-off to the trip screen.
 * onCreate reads the trip from the intent, gives it to the view models and builds a two-route
 * Compose graph that starts at ISSUES. Continuing from ISSUES either launches the inspection,
 * whose result leads to SWITCH_CAR, or goes there directly. One mutable analytics record is filled
 * in step by step and sent with each tracked step, ending with CONFIRM in finishWithTrip.
 * Help-menu clicks go to the submenu view model and return as events for the menu handler.
 */
package com.raltatia.feature.rebooking.ui

import rebooking.analytics.RebookingAnalyticsTracker
import rebooking.analytics.SelfRebookingAnalyticsData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.raltatia.activity.BaseActivity
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.activity.trips.TripActivity
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.response.Rebooking
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.damage.ui.activity.DamageInspectionActivity
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.feature.rebooking.RebookingEvent
import com.raltatia.feature.rebooking.PickupIssuesModel
import com.raltatia.feature.rebooking.PickupIssuesViewModel
import com.raltatia.feature.rebooking.PickupIssuesEvent
import com.raltatia.feature.rebooking.RebookingIssue
import com.raltatia.feature.rebooking.RebookingViewModel
import api.keys.AppConfig
import contact.rules.ContactRulesProvider
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import android.net.ConnectivityManager
import app.network2.ConnectivityChecker
import org.joda.time.DateTime
import strings.sync.RemoteStringResources
import submenu.TripSubmenuViewModel
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo
import app.theme.AppTheme
import app.taltanix.MenuEventHandler
import app.taltanix.MenuItemType

@AndroidEntryPoint
class RebookingTopLevelActivity : RebookingTopLevelActivityBase() {
    /**
     * The submenu view model turns help-menu clicks into events that are collected at the end of
     * onCreate and handled by tripSubmenuNavigator.
     */
    private val viewModel: TripSubmenuViewModel by viewModels()
    private val pickupIssuesViewModel: PickupIssuesViewModel by viewModels()
    private val rebookingViewModel: RebookingViewModel by viewModels()

    /**
     * Assigned inside setContent, so onBackPressed and the screen callbacks rely on composition
     * having run at least once.
     */
    private lateinit var navController: NavHostController
    /**
     * Created in onCreate with the original trip id and price; the screens then add the pickup
     * issue, the chosen car and start and end times before each tracking call.
     */
    private lateinit var selfRebookingAnalyticsData: SelfRebookingAnalyticsData
    private lateinit var tripSubmenuNavigator: MenuEventHandler

    // trip reported by the switch car screen, confirmed when leaving it with back
    private var rebookedTrip: Trip? = null

    @Inject
    lateinit var remoteStringResources: RemoteStringResources

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    @Inject
    lateinit var contactGetAroundRulesProvider: ContactRulesProvider

    @Inject
    lateinit var instrumentation: RebookingAnalyticsTracker

    /**
     * Receives the car profile result started by launchCarDetails: OK resets the rebooking model
     * so the switch-car list can be used again, cancel closes the whole flow, and any other code
     * is only logged.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        Logger.log("carDetailLauncher result: $result")
        if (result.resultCode == RESULT_OK) {
            rebookingViewModel.take(RebookingEvent.ResetEvent)
        } else if (result.resultCode == RESULT_CANCELED) {
            finish()
        }
    }

    /**
     * Holds this activity; the call-us callback uses it to look up the ConnectivityManager system
     * service.
     */
    private var context: Context = this

    companion object {
        private val inspectionActivity = DamageInspectionActivity::class.java
        private val inspectionActivityName = DamageInspectionActivity::class.java.name
        /**
         * The extra key is the inspection activity's class name with
         * ".EXTRA_DAMAGE_INSPECTION_TYPE" added.
         */
        private val extraDamageInspectionType = "$inspectionActivityName.EXTRA_DAMAGE_INSPECTION_TYPE"

        // builds the intent that opens the damage inspection
        fun createIntent(
            context: Context,
            inspectionTransitionType: InspectionTrigger.Damage,
            trip: Trip
        ) : Intent {
            val intent = Intent(context, inspectionActivity).apply {
                putExtra("com.raltatia.extra.EXTRA_INSPECTION_MODEL", inspectionTransitionType.inspectionModel)
                // The cast throws at runtime if the inspection type does not implement Parcelable.
                putExtra(extraDamageInspectionType, inspectionTransitionType.inspectionType as Parcelable)
                putExtra("EXTRA_TRIP_ID", trip.id)
                putExtra("EXTRA_TRIP_TOTAL_PRICE", trip.total_price)
            }
            return intent
        }

        /**
         * Public entry point: the whole Trip goes under the "tripId" key, which the trip property
         * reads back.
         */
        fun createIntent(
            context: Context,
            trip: Trip
        ) : Intent {
            val intent = Intent(context, RebookingTopLevelActivity::class.java).apply {
                putExtra("tripId", trip)
            }
            return intent
        }

        /**
         * Returns null when the car has no id, or the trip has no use, reservation start or
         * reservation end; launchCarDetails then launches nothing. For example, a car with an id
         * but a trip without a reservation gives null.
         */
        private fun createIntent(
            context: Context,
            originalTrip: Trip,
            newCar: Car,
            source: String
        ): Intent? {
            val id = newCar.id ?: return null
            val name = newCar.name
            val make = newCar.make
            val year = newCar.year
            val photoUrl = newCar.primaryPhoto
            val use = originalTrip.use ?: return null
            val tripStartsAt = originalTrip.reservation?.startsAt ?: return null
            val tripEndsAt = originalTrip.reservation?.endsAt ?: return null

            val car = CarDetailInput(
                carId = id,
                carName = name,
                carPhotoUrl = photoUrl,
                carYear = year,
                carMake = make,
                use = use,
                source = source,
                startTime = tripStartsAt,
                endTime = tripEndsAt,
                isRebooking = true
            )
            val intent = Intent(context, CarProfileActivity::class.java).apply {
                putExtra(CarProfileActivity.KEY_CAR_DETAIL_INPUT, car)
            }
            return intent
        }

        /**
         * The trip extra is added only when a trip is given; NEW_TASK with SINGLE_TOP reuses the
         * trip screen if it is already on top of its task.
         */
        private fun createCarSwitchIntent(
            context: Context,
            trip: Trip?
        ): Intent {
            val intent = Intent(context, TripActivity::class.java).apply {
                if (trip != null) {
                    putExtra("EXTRA_TRIP_FROM_REBOOKING", trip)
                }
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            return intent
        }

        // reads the trip passed with the intent and closes the screen when it is missing
        @Suppress("DEPRECATION")
        private val RebookingTopLevelActivity.trip: Trip
            get() = lazy {
                // A new lazy is built on every read, so each use of trip reads the intent extra
                // again; a missing extra yields an empty Trip from Trip.create().
                intent.getParcelableExtra<Trip>("tripId") ?: Trip.create().also {
                    finish()
                }
            }.value
    }

    /**
     * The current route is read before the dispatcher runs, so a registered navigation callback
     * popping the stack does not change which branch is taken below.
     */
    override fun onBackPressed() {
        val route = navController.currentDestination?.route
        onBackPressedDispatcher.onBackPressed()
        // Leaving SWITCH_CAR confirms the trip last reported through the rebookedTrip callback, if
        // any; leaving ISSUES counts as a cancellation; other routes only get the dispatcher's
        // default handling.
        if (route == "SWITCH_CAR") {
            rebookedTrip?.let { finishWithTrip(it) }
        } else if (route == "ISSUES") {
            instrumentation.trackRebookingCancelled(trip)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() only marks the activity to close, so the setup below still runs for a trip
        // without an id.
        trip.id ?: finish()

        // The issues model must know the trip before the ISSUES screen collects its state.
        pickupIssuesViewModel.take(PickupIssuesEvent.SetTrip(trip))
        tripSubmenuNavigator = MenuEventHandler(this, configs)

        viewModel.refresh(trip, false)

        selfRebookingAnalyticsData = SelfRebookingAnalyticsData(
            originalTripId = trip.id,
            originalTripPrice = trip.total_price
        )

        // Each StateFlow is collected as Compose state, so the screens recompose when the view
        // models publish new models.
        setContent {
            navController = rememberNavController()
            val pickupIssuesModel by pickupIssuesViewModel.models.collectAsState()
            val rebookingModel by rebookingViewModel.models.collectAsState()
            val networkStatus by rebookingViewModel.getNetworkStatusFlow().collectAsState()

            // opens the switch car screen for the selected issue once the inspection is done
            fun startSwitchCarFlowAfterInspection() {
                Logger.log("startSwitchCarFlow: pickupIssuesModel")
                (pickupIssuesModel as? PickupIssuesModel.HasIssues.IssueSelected)?.let { selectedModel ->
                    rebookingViewModel.take(RebookingEvent.InitEvent(trip.id!!, selectedModel.selectedIssue))
                    navigateToEnum(RebookingOption.SWITCH_CAR, navController)
                }
            }

            val inspectionLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    // Any result that carries data moves on to the switch-car screen, whatever the
                    // result code; results without data leave the user on ISSUES.
                    if (it.data != null) {
                        startSwitchCarFlowAfterInspection()
                    }
                }

            AppTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    NavHost(navController, startDestination = "ISSUES") {
                        addComposableRoute(RebookingOption.ISSUES) {
                            // Re-enables back handling by the nav controller each time ISSUES is
                            // composed.
                            navController.enableOnBackPressed(true)
                            PickupIssuesScreen(
                                pickupIssuesModel,
                                onIssueSelected = { issue: RebookingIssue ->
                                    pickupIssuesViewModel.take(PickupIssuesEvent.SelectIssue(issue))
                                    selfRebookingAnalyticsData.pickupIssue = issue.name
                                },
                                onContinueClicked = {
                                    instrumentation.trackStepViewed("PICKUP_ISSUES", selfRebookingAnalyticsData)
                                    handleContinue(trip, pickupIssuesModel, navController, inspectionLauncher)
                                },
                                onCallUsClicked = {
                                    instrumentation.trackStepViewed("CALL_US", selfRebookingAnalyticsData)
                                    customerSupportManager.openSupport(
                                        SupportInfo(isUserInActiveOrStartingSoonTrip = true, latestTrip = trip)
                                    )
                                },
                                onBackBtnClicked = {
                                    instrumentation.trackRebookingCancelled(trip)
                                    finish()
                                },
                                helpBtnClicked = { onMenuItemSelected(it) }
                            )
                            // This sits in an effect, so the event is sent once each time
                            // this destination enters composition, not on every recomposition.
                            LaunchedEffect(Unit) {
                                instrumentation.trackStepViewed("PICKUP_ISSUES", selfRebookingAnalyticsData)
                            }
                        }
                        addComposableRoute(RebookingOption.SWITCH_CAR) {
                            // Callbacks in order: car chosen, trip confirmed, trip reported for
                            // later back confirmation, menu item, back arrow, call us and clearing
                            // the network status.
                            RebookingScreen(
                                rebookingModel,
                                navController,
                                { selectedRebooking: Rebooking ->
                                    Logger.log("onCarSelected: $selectedRebooking")
                                    // A rebooking without a car is only logged; with a car, the
                                    // analytics record gets the car and a start time before the
                                    // car profile opens.
                                    selectedRebooking.car?.let { car ->
                                        selfRebookingAnalyticsData.rebookedCar = car
                                        selfRebookingAnalyticsData.rebookingStartsAt = DateTime()
                                        instrumentation.trackStepViewed("SWITCH_CARS", selfRebookingAnalyticsData)
                                        rebookingViewModel.take(RebookingEvent.SelectCarEvent(selectedRebooking))
                                        launchCarDetails(launcher, trip, car)
                                    }
                                },
                                { finishWithTrip(it) },
                                { rebookedTrip = it },
                                { onMenuItemSelected(it) },
                                { navController.popBackStack() },
                                {
                                    // A new checker is built on each tap; when offline, the false
                                    // status reaches RebookingScreen through the collected
                                    // networkStatus, and the later callback resets it to null.
                                    if (ConnectivityChecker(context.getSystemService(ConnectivityManager::class.java)).isOnline()) {
                                        instrumentation.trackStepViewed("CALL_US", selfRebookingAnalyticsData)
                                        customerSupportManager.openSupport(
                                            SupportInfo(isUserInActiveOrStartingSoonTrip = true, latestTrip = trip)
                                        )
                                    } else {
                                        rebookingViewModel.setNetworkStatus(false)
                                    }
                                },
                                networkStatus,
                                { rebookingViewModel.setNetworkStatus(null) },
                                contactGetAroundRulesProvider.isContactRulesAvailable()
                            )
                        }
                    }
                }
            }
        }

        // Runs for the activity's lifetime and forwards each submenu event, such as those caused
        // by onMenuItemSelected, to the menu handler.
        lifecycleScope.launch {
            viewModel.eventFlow.collect { event ->
                tripSubmenuNavigator.handleEvent(event)
            }
        }
    }

    private fun onMenuItemSelected(item: MenuItemType) {
        viewModel.onItemClick(item)
    }

    /**
     * Nothing happens when the trip has no id or no issue is selected. Issues that need an
     * inspection go through the inspection launcher, whose result calls
     * startSwitchCarFlowAfterInspection; other issues track SWITCH_CARS and navigate at once.
     */
    private fun handleContinue(
        trip: Trip,
        pickupIssuesModel: PickupIssuesModel,
        navController: NavHostController,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val tripId = trip.id
        val issue = (pickupIssuesModel as? PickupIssuesModel.HasIssues.IssueSelected)?.selectedIssue
        if (tripId != null && issue != null) {
            if (issue.needsInspection) {
                launcher.launch(buildInspectionIntent())
            } else {
                instrumentation.trackStepViewed("SWITCH_CARS", selfRebookingAnalyticsData)
                startSwitchCarFlow(tripId, issue, navController)
            }
        }
    }

    /**
     * The rebooking model is initialised with the trip and issue before navigation, so SWITCH_CAR
     * renders data for that issue.
     */
    private fun startSwitchCarFlow(tripId: String, issue: RebookingIssue, navController: NavHostController) {
        Logger.log("startSwitchCarFlow")
        // update the issue selected on the view model
        rebookingViewModel.take(RebookingEvent.InitEvent(tripId, issue))
        // navigate to the switch car screen
        navigateToEnum(RebookingOption.SWITCH_CAR, navController)
    }

    /**
     * Always asks for an exterior damage inspection of the current trip in the during-trip
     * context, using the companion overload that takes an InspectionTrigger.
     */
    private fun buildInspectionIntent(): Intent {
        val transitionType = InspectionTrigger.Damage(
            InspectionModel.TripInspection(
                trip = trip,
                inspectionContext = InspectionContext.DURING_TRIP
            ),
            InspectionType.EXTERIOR_DAMAGE
        )
        return createIntent(this, transitionType, trip)
    }

    private fun finishWithTrip(trip: Trip) {
        // The price difference is set only when both prices exist: a new total of 120 against an
        // original 100 gives 20.0, and a cheaper trip gives a negative number.
        trip.total_price?.let{totalPrice: Number ->
            selfRebookingAnalyticsData.originalTripPrice?.let{ previousTripAmount: Number ->
                selfRebookingAnalyticsData.rebookedCarTotalDifference =
                    totalPrice.toDouble() - previousTripAmount.toDouble()

            }
        }
        selfRebookingAnalyticsData.rebookingEndsAt = DateTime()
        selfRebookingAnalyticsData.rebookedCar = trip.car

        instrumentation.trackStepCompleted("CONFIRM", selfRebookingAnalyticsData)
        // finish() only marks this activity to close, so the trip screen is still started from it
        // on the next line.
        finish()
        startActivity(createCarSwitchIntent(this, trip))
    }

    private fun launchCarDetails(launcher: ActivityResultLauncher<Intent>, trip: Trip, car: Car) {
        Logger.log("launchCarDetails")
        instrumentation.trackStepViewed(
            "SUMMARY",
            selfRebookingAnalyticsData
        )
        // The source passed to the car profile is the SEARCH analytics category name; a null
        // intent from the private createIntent skips the launch, so the result handler never runs.
        val intent = createIntent(this, trip, car, AnalyticsCategory.SEARCH.categoryName)
        intent?.let { launcher.launch(it) }
    }
}
