/*
 * Renders one trip for its renter and keeps it current. The trip, rental or rental id comes from
 * the hosting activity's intent and goes to the activity-scoped TripViewModel, whose tripResults
 * emissions set `trip` and pick a redraw by load type: a full init, a broad refresh or a light
 * view update. Views are bound in onCreateView, observers are attached in onViewCreated, the map
 * fragment is added in onActivityCreated, and the map is wired once getMapAsync returns in
 * onStart. The `trip` and `rental` fields are the state every update helper reads; view-model
 * emissions, activity results and RentalUpdatedEvent posts replace them. Child screens and dialogs
 * report back through onActivityResult and onConfirmClick, and start-trip and car-key taps go
 * through BluetoothEnabler, whose callback opens car access.
 */
package com.raltatia.activity.trips

import app.ext.showDialogIfNotShown

import org.greenrobot.eventbus.Subscribe

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alert.TwoButtonViewModel
import app.dialog.BluetoothEnabler
import app.rental.model.RentalUpdatedEvent
import busevents.SuggestEndTripEvent
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.DeepLinkRouter
import com.raltatia.activity.HomeButtonHost
import com.raltatia.activity.TrackedActivity as InfoBottomSheet
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isActive
import com.raltatia.api_getaround.model.extensions.isActiveOrStartingSoon
import com.raltatia.api_old.getaround3.model.data.CarPolicy
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.carkey.service.BluetoothCarKeyService
import com.raltatia.core.analytics.RentalAnalyticsTracker
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionTrigger as InspectionExtras
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.InspectionRepository as TripInspectionManager
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.feature.inspection.damage.ui.activity.DamageInspectionActivity
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.feature.inspection.receipt.ui.activity.InspectionViewActivity
import com.raltatia.feature.rating.renter.ui.activity.RenterFeedbackActivity
import com.raltatia.feature.receipt.detail.TripStatementActivity
import com.raltatia.feature.reviews.TripReviewsActivity
import com.raltatia.feature.reviews.TripReviewsViewModel
import com.raltatia.inspection.receipt.FuelSummaryPresenter
import com.raltatia.network.swagger.model.extensions.hasAnyFeedback
import com.raltatia.network.swagger.model.extensions.isRideshare
import com.raltatia.trip.receipt.authletter.AuthLetterActivity
import com.raltatia.trip.receipt.authletter.VehicleDocumentSection
import com.raltatia.trip.receipt.mileage.MileageSummaryView
import com.raltatia.ui.trip.submenu.TripSubmenuLayout
import com.raltatia.util.ViewUtil
import com.raltatia.webview.AuthorizedWebViewActivity
import com.raltatia.widget.CarStatusTextView
import com.raltatia.widget.ClickableUrlContentDialogFragment
import com.raltatia.widget.ImageLoadCallback as ImageCallback
import com.raltatia.widget.ProportionalImageView
import com.raltatia.widget.SwitchingPaneFrameLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.squareup.picasso.Picasso
import app.common2.EventBus
import app.common2.AppConstants.BookingStatus
import contact.rules.ContactRulesProvider as ContactGetaroundRulesProvider
import app.crashreport.CrashReporter
import dagger.hilt.android.AndroidEntryPoint
import app.di.GAViewModelFactory
import dialogs.AlertDialogFragment
import dialogs.AlertDialogViewModel
import io.reactivex.disposables.CompositeDisposable as SubscriptionBag
import ui.events.SignalViewModel
import ui.events.UrlViewModel
import app.ext.markdownToSpanned as TextLinkFormatter
import ext.hide
import app.ext.observeEvent
import ext.observeValue
import ext.onClick
import ext.show
import ext.showIf
import app.featureflags.FeatureFlag
import fuel.summary.FuelSummaryBinding
import fuel.summary.FuelPolicyUri as FuelSummaryContract
import fuel.summary.TripFuelViewModel
import helpers.CarUtils
import app.common.FuelLinkFormatter
import app.common.RentalFilter as TripUseFormatter
import helpers.disableMyLocation
import inspection.adapters.InspectionReceiptAdapter
import app.inspection4.ConcernType
import app.inspection4.InspectionViewDataModel as InspectionSectionState
import app.analytics2.BluetoothPermissionAnalytics
import app.analytics2.RefundAnalytics as BroadcastSenderInstrumentation
import app.analytics2.TripAnalyticsTracker
import javax.inject.Inject
import android.app.Activity
import com.raltatia.inspection.fuel.widget.FuelSummaryView
import kotlinx.coroutines.launch
import app.taltanix.MenuEventHandler
import mileage.InfoClickListener
import mileage.MileagePresenter
import mileage.TripMileage
import app.network2.ConnectivityChecker as NetworkMonitor
import app.network2.RetrofitCallback
import app.network2.UserSession
import app.parking.ParkingMapView
import app.parking.ParkingSpot
import policy.list.PolicyAdapter
import policy.list.ListItem as PolicyListItem
import rebooking.analytics.RebookingAnalyticsTracker as SelfRebookingAnalyticsManager
import app.receipt.summary.TripReceiptSummaryViewModel
import strings.sync.RemoteStringResources
import submenu.TripSubmenuViewModel
import support.ujet.CustomerSupportManager
import trip.LoadType as TripLoadType
import app.trip.TripUseCase

/** Shows the details of a single trip to its renter. */
@AndroidEntryPoint
class TripFragment :
    TripFragmentHiltBase(),
    HomeButtonHost,
    ScreenTrackable,
    TripButtonBar.TripActionListener,
    ActionDialog.ActionDialogListener {

    /**
     * Holds the TRIP_TOOLTIP flag, which makes the tooltip appear only once across visits to this
     * screen.
     */
    @Inject lateinit var preferences: SharedPreferences
    @Inject lateinit var appStringsResourceManager: RemoteStringResources
    @Inject lateinit var networkMonitor: NetworkMonitor
    @Inject lateinit var contactRulesProvider: ContactGetaroundRulesProvider
    @Inject lateinit var selfRebookingAnalyticsManager: SelfRebookingAnalyticsManager

    private lateinit var layoutInflater: LayoutInflater
    /**
     * Shows one pane at a time. The loading pane is shown while the trip is fetched,
     * logged_in_pane once a result is drawn, and error messages or throwables come from the
     * view-model error observer.
     */
    internal lateinit var rootView: SwitchingPaneFrameLayout
    private var mapFragment: SupportMapFragment? = null
    private lateinit var mapFragmentContainer: ViewGroup
    private lateinit var tripSummary: TripCardBinder
    private lateinit var carPhotosContainer: View
    private lateinit var licensePlate: TextView
    private lateinit var carPhoto: ProportionalImageView
    private lateinit var pickupInstructions: TextView
    private lateinit var acknowledgementsView: ViewGroup
    private lateinit var policyList: RecyclerView
    /**
     * Starts from the intent's "rental" extra and may stay null when the screen is opened with a
     * Trip or a rental id. rentalResults, a successful cancel result and a matching
     * RentalUpdatedEvent replace it.
     */
    private var rental: SmallRental? = null
    private lateinit var tripButtonBar: TripButtonBar
    /**
     * Set only from tripResults. Every update helper either returns early or skips its work while
     * this is null.
     */
    private var trip: Trip? = null
    /**
     * Both the map and mapManager stay null until the getMapAsync callback in onStart, and
     * setupMap does nothing until both are set.
     */
    private var googleMap: GoogleMap? = null
    @Inject lateinit var orderInstrumentation: BroadcastSenderInstrumentation
    @Inject lateinit var tripInstrumentation: TripAnalyticsTracker
    @Inject lateinit var tripUseCase: TripUseCase
    @Inject lateinit var checkoutInstrumentation: RentalAnalyticsTracker
    internal lateinit var tripSubmenu: TripSubmenuLayout
    private lateinit var snackbarContainer: CoordinatorLayout
    private lateinit var leaveFeedbackItemView: ConstraintLayout
    private lateinit var leaveFeedbackTextView: TextView
    private lateinit var fuelSummaryPresenter: FuelSummaryPresenter
    private lateinit var mileageSummary: MileageSummaryView
    private lateinit var mileageSummaryPresenter: MileagePresenter
    private lateinit var tripVehicleDocumentSection: VehicleDocumentSection
    /**
     * Rebuilt on every getMapAsync callback. updateWaypoint and setupMap both go through it, so
     * neither draws before the map is ready.
     */
    private var mapManager: ParkingMapView? = null
    private var receiver: BroadcastReceiver? = null
    private lateinit var networkBroadcastReceiver: BroadcastReceiver
    /**
     * Written only by networkBroadcastReceiver, and only when the online state actually changes.
     */
    private var isNetworkConnected = true
    private var tooltipShown = false
    /**
     * The last value from remainingDaysLive. While it is null, the reviews screen is opened with
     * the short-rental flag set to false.
     */
    private var reviewDaysLeft: Int? = null
    /**
     * Created on the first non-empty inspection state and reused afterwards, so later states only
     * submit new items.
     */
    private var inspectionAdapter: InspectionReceiptAdapter? = null
    /**
     * Rebuilt from the activity and configs on each onViewCreated, after the collectors coroutine
     * is launched.
     */
    internal var carKeyController: MenuEventHandler? = null
    private lateinit var bluetoothPermissionDelegate: BluetoothEnabler
    private lateinit var carShareStatusView: CarStatusTextView

    @Inject lateinit var customerSupportManager: CustomerSupportManager
    @Inject lateinit var viewModelFactory: GAViewModelFactory
    @Inject lateinit var bluetoothManager: BluetoothManager
    @Inject lateinit var tripInspectionManager: TripInspectionManager
    @Inject lateinit var bluetoothInstrumentation: BluetoothPermissionAnalytics
    @Inject lateinit var userSession: UserSession

    /**
     * Cleared in onStop, so any subscription added to it lasts only until the screen stops.
     */
    private val disposables = SubscriptionBag()
    private val fuelViewModel: TripFuelViewModel by viewModels()
    private val signalViewModel: SignalViewModel by viewModels()
    private val urlViewModel: UrlViewModel by viewModels()
    /**
     * Scoped to the activity and built by the injected factory, so it outlives view recreation and
     * is shared with anything else using the same activity-scoped model.
     */
    internal val tripSummaryViewModel: TripViewModel by activityViewModels { viewModelFactory }
    private val tripStatementViewModel: TripReceiptSummaryViewModel by activityViewModels()
    private val twoButtonViewModel: TwoButtonViewModel by activityViewModels()
    internal val tripSubmenuViewModel: TripSubmenuViewModel by activityViewModels()
    internal val alertDialogViewModel: AlertDialogViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no signed-in user the activity is asked to finish, but the rest of onCreate still
        // runs. onCreateView then sees the finishing activity and returns without binding views.
        if (getaroundConnector.userId == null) {
            activity?.finish()
        }

        // Routing rewrites the intent before any extras are read, so the action lookup below sees
        // the routed values.
        requireActivity().intent = DeepLinkRouter.routeDeepLink(requireActivity().intent)

        // Reading the deeplink route and passing it to ViewModel to perform action after screen is
        // ready
        // A trip_extension link's event asks for the extension the same way.
        val deepLinkRoute: String? = requireActivity().intent?.getStringExtra(KEY_ACTION)
            ?: "extend".takeIf { requireActivity().intent.getBooleanExtra(TripActivity.showExtendTripKey, false) }

        // Removing the existing deeplink route key, to ensure that the deeplink action is performed
        // only when it is launched from the source.
        activity?.intent?.removeExtra(KEY_ACTION)
        // Both keys are removed after being read, so a configuration change or a re-created
        // fragment does not repeat the deep-link action.
        activity?.intent?.removeExtra(TripActivity.showExtendTripKey)

        // An "action" extra always wins over the extend flag. When neither is present, nothing is
        // sent to the view model.
        deepLinkRoute?.run { tripSummaryViewModel.setDeeplink(this) }

        // Created and registered as a lifecycle observer here, before onViewCreated hands the same
        // presenter to FuelSummaryBinding and updateFuelSummary reports rentals to it.
        fuelSummaryPresenter = FuelSummaryPresenter(fuelViewModel)
        lifecycle.addObserver(fuelSummaryPresenter)
        // Built in onCreate so that onStartTrip, onCarkitKey, onViewCreated and onActivityResult
        // can all use it. The trailing lambda is its way to open car access.
        bluetoothPermissionDelegate =
            BluetoothEnabler(
                this,
                bluetoothManager,
                launchDarklyManager,
                bluetoothInstrumentation,
                twoButtonViewModel
            ) { openCarAccess() }
    }

    /**
     * The name this screen reports through ScreenTrackable.
     */
    override fun getScreenName(): String
        = "trip_detail"

    // --------------------
    // ===|  Lifecycle  |===
    // --------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutInflater = inflater
        rootView =
            inflater.inflate(R.layout.fragment_trip, container, false) as SwitchingPaneFrameLayout

        // When the activity is gone or finishing, the bare inflated root is returned and every
        // lateinit view below stays unassigned.
        if (activity == null || activity!!.isFinishing) return rootView
        mapFragmentContainer = rootView.findViewById(R.id.map_fragment_container)!!
        // The trip card binder. Its tripType is later read by updateCarDetails, updateWaypoint,
        // updateTitle, loadCarAcknowledgements and openCarAccessIfActive.
        tripSummary =
            TripCardBinder(
                rootView,
                getaroundConnector,
                launchDarklyManager,
                clock,
                tripInstrumentation,
                tripUseCase,
                selfRebookingAnalyticsManager,
                appStringsResourceManager
            )

        carPhotosContainer = rootView.findViewById(R.id.car_photos_container)!!
        licensePlate = carPhotosContainer.findViewById(R.id.license_plate)!!
        carPhoto = carPhotosContainer.findViewById(R.id.car_photo)!!
        pickupInstructions = carPhotosContainer.findViewById(R.id.pickup_instructions)!!
        acknowledgementsView = rootView.findViewById(R.id.trip_acknowledge_street_parked)!!
        policyList = rootView.findViewById(R.id.list_policies)!!
        // Bound in init, refreshTripViews and refreshAllViews with this fragment as its
        // TripActionListener, so its taps arrive at onStartTrip, onCarkitKey and the empty
        // handlers.
        tripButtonBar =
            TripButtonBar(
                rootView,
                getaroundConnector.userId,
                clock,
                launchDarklyManager,
                tripInspectionManager
            )
        tripSubmenu = rootView.findViewById(R.id.trip_submenu)!!
        snackbarContainer = rootView.findViewById(R.id.snackbar_container)!!
        carShareStatusView = rootView.findViewById(R.id.text_car_share_status)!!
        leaveFeedbackItemView = rootView.findViewById(R.id.leave_feedback)!!
        leaveFeedbackTextView =
            leaveFeedbackItemView.findViewById(R.id.txt_leave_feedback) as TextView

        // Tapping the row opens the renter feedback screen for a result. The thank-you flow in
        // onActivityResult follows from that result.
        leaveFeedbackTextView.setOnClickListener { openLeaveFeedback() }

        mileageSummary = rootView.findViewById(R.id.mileage_summary)!!
        val application: Application = activity!!.application
        mileageSummaryPresenter = MileagePresenter(application, mileageSummary)
        // Opens a non-cancelable bottom sheet whose message links a span to the fuel policy URI.
        // It does nothing without a fragment manager and uses an empty message without a context.
        mileageSummary.infoClickListener = (
            object : InfoClickListener {
                override fun onInfoClick() {
                    val fm = fragmentManager ?: return
                    InfoBottomSheet.Builder()
                        .setTitleId(R.string.mileage_summary_bottom_sheet_title)
                        .setMessage(
                            context?.let { FuelLinkFormatter.format(it,
                                R.string.mileage_summary_bottom_sheet_msg,
                                R.string.mileage_summary_bottom_sheet_span,
                                Uri.parse(FuelSummaryContract.GETAROUND_FUEL_POLICY_URI.uriString)
                            ) }
                                ?: ""
                        )
                        .setMessageClickable(true)
                        .setOkayId(R.string.okay)
                        .build()
                        .apply { isCancelable = false }
                        .show(fm, MILEAGE_ACTION_DIALOG_TAG)
                }
            }
        )

        tripVehicleDocumentSection = rootView.findViewById(R.id.auth_letter_section)!!

        // Decodes the "rental" extra into a SmallRental through ViewUtil. This is null when the
        // screen was opened another way.
        rental = ViewUtil.getIntentObject(requireActivity().intent, "rental", SmallRental::class.java)
        // The loading pane stays up until the first tripResults emission runs init or
        // refreshAllViews.
        rootView.showPane(R.id.loading_pane)

        // When a rental is present, its request id becomes the current trip id even if blank, but
        // a load starts only for a non-blank id. For example, an empty request_id sets the id but
        // loads nothing.
        rental?.let {
            val requestId = it.request_id
            requestId?.let { tripSummaryViewModel.setCurrentTripId(requestId) }
            if (requestId?.isNotBlank() == true)
                tripSummaryViewModel.loadTrip(requestId, rental, false)
        }
            ?: run {
                // Without a rental, handleTrip receives the parcelable Trip and the rentalId
                // extra, either of which may be null.
                val tripIntent: Trip? = requireActivity().intent.getParcelableExtra(TRIP)
                tripSummaryViewModel.handleTrip(
                    tripIntent,
                    requireActivity().intent.getStringExtra(RENTAL_ID)
                )
            }

        // Only tracks whether the device is online. Broadcasts that do not change the stored state
        // are ignored. The receiver is registered in onStart and unregistered in onStop.
        networkBroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val networkState = networkMonitor.isOnline()
                    if (isNetworkConnected == networkState) {
                        return
                    }
                    isNetworkConnected = networkState
                }
            }

        // The tooltip is only shown the first time the user views trip details.
        tooltipShown = preferences.getBoolean(TRIP_TOOLTIP, false)
        // The flag is written as soon as the tooltip is made visible, so later view creations keep
        // it hidden. apply writes the preference asynchronously.
        if (!tooltipShown) {
            rootView.findViewById<View>(R.id.toast_tip)!!.visibility = View.VISIBLE
            val prefsEditor = preferences.edit()
            prefsEditor.putBoolean(TRIP_TOOLTIP, true)
            prefsEditor.apply()
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Connects the fuel summary view to the fuel, signal and url view models and to the
        // presenter created in onCreate.
        with(FuelSummaryBinding) {
            bind(
                requireContext(),
                fragmentManager,
                false,
                fuelViewModel,
                signalViewModel,
                urlViewModel,
                this@TripFragment,
                view.view_fuel_summary,
                fuelSummaryPresenter
            )
        }

        // A dismiss event from the view model opens the renter feedback screen for the current
        // trip.
        tripSummaryViewModel.dismissEvents.observeEvent(viewLifecycleOwner) {
            showFeedbackPrompt()
        }
        // Reloads the current trip as renter. It is ignored until a trip with an id has been
        // received.
        tripSummaryViewModel.refreshEvents.observeEvent(viewLifecycleOwner) {
            trip?.id?.let { tripSummaryViewModel.loadTrip(it, isOwner = false) }
        }
        // The trip field and submenu are updated before the switch, so whichever redraw runs reads
        // the new trip. INITIAL runs the full init, REFRESH redraws most sections, and VIEW_UPDATE
        // rebinds only the card, waypoint, title, buttons and insurance.
        tripSummaryViewModel.tripResults.observe(viewLifecycleOwner) {
            trip = it.trip
            tripSubmenuViewModel.refresh(it.trip)

            when (it.loadType) {
                TripLoadType.INITIAL -> init()
                TripLoadType.REFRESH -> refreshAllViews()
                TripLoadType.VIEW_UPDATE -> refreshTripViews()
            }
        }

        // Only stores the rental. Nothing is redrawn until the next trip emission or another
        // caller uses it.
        tripSummaryViewModel.rentalResults.observe(viewLifecycleOwner) { rental = it }

        // RetrofitError shows a dialog on the activity's fragment manager. RetrofitException
        // splits by kind: HTTP shows the exception's user message, NETWORK shows the throwable and
        // then runs init with whatever trip and rental are already held, and other kinds only show
        // the throwable. Any other error shows the throwable.
        tripSummaryViewModel.error.observe(viewLifecycleOwner) {
            if (it is RetrofitError) {
                AlertDialogFragment.newInstanceWithIcon(
                    getString(R.string.unexpected_server_error),
                    R.drawable.dialog_error_triangle,
                    getString(R.string.ok)
                )
                    .show(requireActivity().supportFragmentManager, ERROR_DIALOG_TAG)
            } else if (it is RetrofitException) {
                when (it.getKind()) {
                    RetrofitException.ErrorKind.HTTP ->
                        context?.let { context ->
                            rootView.showErrorMessage(it.getUserMessage(context))
                        }
                    RetrofitException.ErrorKind.NETWORK -> {
                        rootView.showThrowable(activity, it, tagAnalyticsManager)
                        init()
                    }
                    else -> rootView.showThrowable(activity, it, tagAnalyticsManager)
                }
            } else rootView.showThrowable(activity, it, tagAnalyticsManager)
        }

        // Each inspection receipt state redraws the inspection list.
        tripSummaryViewModel.receipts.observeValue(viewLifecycleOwner) {
            updateInspections(it)
        }
        // A selected inspection opens the inspection viewer with its context and inspections. The
        // event is dropped when the fragment has no context.
        tripSummaryViewModel.inspectionSelections.observeValue(viewLifecycleOwner) {
            val context = context ?: return@observeValue
            startActivity(InspectionViewActivity.createIntent(context, it.inspectionContext, it.inspections))
        }

        // Only SAFETY_CONCERN is acted on here, and only once a trip has been received. Other
        // concern types pass through without effect.
        tripSummaryViewModel.concernTypeEvents.observeValue(viewLifecycleOwner) {
            val trip = trip ?: return@observeValue
            var inspection: InspectionModel? = null

            if (it == ConcernType.SAFETY_CONCERN) {
                // A safety concern raised during the trip opens the damage inspection in safety mode
                inspection =
                    InspectionModel.TripInspection(trip, InspectionContext.DURING_TRIP)

                startActivity(
                    DamageInspectionActivity.createIntent(
                        requireContext(),
                        InspectionExtras.Damage(inspection, InspectionType.SAFETY)
                    )
                )
            }
        }

        // Observed only to keep the value current; it is read when recording instrumentation
        tripSummaryViewModel.marketName.observe(viewLifecycleOwner) {}

        // The feedback row is shown or hidden directly from canRates.
        tripSummaryViewModel.canRates.observe(viewLifecycleOwner) {
            leaveFeedbackItemView.showIf(it)
        }

        // The text shows 7 minus the emitted value. For example, an emission of 2 shows 5.
        tripSummaryViewModel.remainingDaysLive.observe(viewLifecycleOwner) {
            reviewDaysLeft = it
            val txtDaysLeft = leaveFeedbackItemView.findViewById(R.id.txt_days_left) as TextView
            txtDaysLeft.text =
                getString(R.string.feedback_days_left_to_review, (7 - it).toString())
        }

        // Despite the name, this stream carries deep-link events as well as the Bluetooth
        // disconnect event.
        tripSummaryViewModel.bluetoothActions.observeValue(viewLifecycleOwner) {
            when (it) {
                // Uses whatever rental is currently held, which may still be null.
                TripViewModel.TripEvent.DEEPLINK_TRIP_EXTENSION ->
                    ExtendRentalActivity.start(requireContext(), rental)
                TripViewModel.TripEvent.DISABLE_BLUETOOTH_CONNECTION ->
                    context?.let { context ->
                        context.startService(BluetoothCarKeyService.disconnectIntent(context))
                    }
                // Reads the trip from the view model's latest result rather than the trip field.
                // Without both a context and a trip, the event is dropped.
                TripViewModel.TripEvent.DEEPLINK_INSPECTION -> {
                    val context = context
                    val trip = tripSummaryViewModel.tripResults.value?.trip
                    if (context != null && trip != null)
                        startActivity(
                            InspectionChecklistActivity.createIntent(
                                context,
                                trip,
                                InspectionContext.START_TRIP,
                                launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR)
                            )
                        )
                }
            }
        }

        // Each statement extras value opens the trip statement screen.
        tripStatementViewModel.statementExtrasData.observeValue(viewLifecycleOwner) {
            startActivity(TripStatementActivity.createIntent(requireActivity(), it))
        }

        // Collection restarts each time the view reaches STARTED and is cancelled when it drops
        // below it, so the collectors stop while the screen is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Submenu items and events (events go to carKeyController, assigned below, outside
                // this coroutine; they are dropped while it is still null), claims through the
                // trip view model's concern and damage flows, the error dialog and error message.
                launchTripCollectors(this@TripFragment)
            }
        }

        // Created after the coroutine launch. The collectors started on STARTED therefore normally
        // find it set.
        carKeyController = MenuEventHandler(requireActivity(), configs)
        // Must follow the view-model setup, because it observes the shared two-button dialog
        // results.
        bluetoothPermissionDelegate.observeDialogResults()

        // Recorded on every view creation, including after configuration changes.
        tripInstrumentation.trackScreenLoaded()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start. Each callback replaces googleMap and mapManager and runs setupMap
        // again. mapFragment is null until onActivityCreated adds it.
        mapFragment?.getMapAsync {
            googleMap = it
            mapManager =
                ParkingMapView(requireContext(), clock, it, ParkingMapView.MapStyle.DEFAULT)
            setupMap()
        }
        // Paired with the unregister in onStop, so connectivity is only watched while the screen
        // is started.
        requireContext()
            .registerReceiver(
                networkBroadcastReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
    }

    override fun onStop() {
        // Clears subscriptions before the receiver is removed and before super runs.
        disposables.clear()
        if (context != null) {
            context!!.unregisterReceiver(networkBroadcastReceiver)
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Status is refreshed on every resume and the subscription is cancelled in onPause, so
        // updates flow only while the screen is resumed. The submenu is collapsed each time.
        tripSummaryViewModel.refreshTripStatus()
        tripSubmenu.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        tripSummaryViewModel.cancelTripSubscription()
    }

    /**
     * The full first draw. It leaves the loading pane, then binds every section in turn.
     */
    private fun init() {
        if (activity == null || activity?.isFinishing == true) return
        rootView.showPane(R.id.logged_in_pane)

        setupMap()
        // When a rental is held, its total_price overrides the trip's own total, converted to a
        // Double.
        rental?.total_price?.let { trip?.total_price = it.toDouble() }
        trip?.let {
            tripSummary.bindTrip(this, clock, it)
            updateTitle()
        }

        updateWaypoint()
        updateCarDetails()
        refreshTripStatement()
        updateFuelSummary()
        updateMileageSummary()
        updateInsuranceSection()
        // The button bar receives the rental, the trip and this fragment as listener. The false
        // argument is passed the same way in every bind call here.
        tripButtonBar.bind(this, rental, false, trip, this)

        trip_review.showIf(trip.hasAnyFeedback)

        // The short-rental flag is computed only when the remaining review days are known.
        trip_review?.onClick {
            val activity = activity
            val trip = trip
            if (activity != null && trip != null)
                startActivity(
                    TripReviewsActivity.createIntent(
                        activity,
                        trip,
                        TripReviewsViewModel.ReviewRole.RENTER,
                        reviewDaysLeft
                            ?.let { tripSummaryViewModel.isShortRental(it) }
                            ?: false
                    )
                )
        }

        // The car is fetched again on every init, and its policies refill the acknowledgement
        // list.
        loadCarAcknowledgements()

        // Shown only when the trip says roadside assistance is explicitly not included. Both true
        // and null hide it.
        text_roadside_assistance_not_covered.showIf(
            trip?.includesRoadsideAssistance?.let { !it } ?: false
        )
    }

    /**
     * Confirming this dialog calls onConfirmClick with TAG_CLAIMS, which starts the damage report
     * through the view model.
     */
    internal fun showClaimDialog() {
        val dialog =
            ActionDialog.newInstance(
                titleId = R.string.submit_a_claim_title,
                msgId = R.string.submit_a_claim_msg,
                okayId = R.string.submit_a_claim_yes,
                iconId = R.drawable.ic_dialog_submit_claim,
                listener = this
            )

        dialog.showDialogIfNotShown(activity!!.supportFragmentManager, TAG_CLAIMS)
    }

    /**
     * Called from both init and the map callback. It draws only once the map, mapManager and the
     * trip's car all exist, so whichever of them arrives last triggers the drawing.
     */
    private fun setupMap() {
        if (googleMap == null || mapManager == null) {
            return
        }

        if (trip?.car == null) {
            return
        }

        // The parking spot is built from the trip's end location and its use. No marker is added
        // when end_location is null.
        trip?.end_location?.let {
            mapManager?.showParking(
                ParkingSpot(it, trip?.use)
            )
        }

        val uiSettings = googleMap?.uiSettings
        uiSettings?.setMapToolbarEnabled(false)
        disableMyLocation(googleMap)

        // A map tap opens car access only for the renter's active or upcoming trip. Tapping an
        // info window opens directions to that marker.
        googleMap?.setOnMapClickListener { openCarAccessIfActive() }
        googleMap?.setOnInfoWindowClickListener { openMapDirections(it) }

        // This will be used when marker.showInfoWindow() is called
        googleMap?.setInfoWindowAdapter(
            object : GoogleMap.InfoWindowAdapter {
                private var isFirstLoad = true
                override fun getInfoWindow(marker: Marker): View? {
                    // Returning null here makes the map fall back to getInfoContents, which also
                    // returns null, so the default window is used.
                    if (activity == null) return null
                    val window: View =
                        LayoutInflater.from(activity).inflate(R.layout.info_window, null)
                    val imageView = window.findViewById<View>(R.id.photo) as ImageView
                    val photoUrl = trip?.car?.primaryPhoto

                    // The photo is loaded only for a non-empty URL, resized on the server side
                    // through ViewUtil and again locally to the info-window dimensions.
                    if (!TextUtils.isEmpty(photoUrl)) {
                        val width = resources.getDimensionPixelSize(R.dimen.info_window_photo_width)
                        val height =
                            resources.getDimensionPixelSize(R.dimen.info_window_photo_height)

                        val request =
                            Picasso.get()
                                .load(ViewUtil.getResizedImageUrl(photoUrl, width, height))
                                .placeholder(R.color.light_gray)
                                .resize(width, height)
                                .centerCrop()

                        // Only the first load reports back, so the info window is redrawn once
                        if (isFirstLoad) {
                            isFirstLoad = false
                            request.into(imageView, ImageCallback(marker))
                        } else {
                            request.into(imageView)
                        }
                    }

                    // The text view uses an id from the material library's resources, not the
                    // app's own.
                    val tv = window.findViewById<View>(com.google.android.material.R.id.text) as TextView
                    val car = trip?.car
                    val snippet = marker.snippet

                    val title: String =
                        activity!!.getString(
                            R.string.car_spec,
                            car?.year,
                            car?.make,
                            car?.model
                        )

                    // Set the title and snippet strings
                    if (snippet == null) {
                        tv.setTextAppearance(
                            context,
                            R.style.InfoWindowTitleTextAppearance
                        )
                        tv.text = title
                    } else {
                        tv.text =
                            ViewUtil.createTwoLineText(
                                activity,
                                title,
                                R.style.InfoWindowTitleTextAppearance,
                                snippet,
                                R.style.InfoWindowSnippetTextAppearance
                            )
                    }
                    return window
                }

                // Because getInfoWindow returns a whole window whenever an activity exists, this
                // is consulted only when it returns null.
                override fun getInfoContents(marker: Marker): View? {
                    return null
                }
            }
        )
    }

    /**
     * Builds a maps directions query from the marker position, latitude and longitude joined by a
     * comma. For example, 37.5 and -122.25 give daddr=37.5,-122.25. Any ACTION_VIEW handler may
     * open it.
     */
    private fun openMapDirections(marker: Marker) {
        val uri =
            "https://maps.google.com/maps?f=d&daddr=" +
                marker.position.latitude +
                "," +
                marker.position.longitude
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(uri)
        startActivity(intent)
    }

    /**
     * The plate is shown only for an active trip with a known plate number.
     */
    private fun updateCarDetails() {
        val licensePlateNumber = trip?.car?.registration?.licensePlate
        if (tripSummary.tripType == BookingStatus.ACTIVE && licensePlateNumber != null) {
            licensePlate.text = licensePlateNumber
            licensePlate.show()
        } else {
            licensePlate.hide()
        }

        loadCarPhoto(trip?.car?.primaryPhoto)

        // Instructions are rendered from markdown with clickable links. Blank or missing
        // instructions hide the view.
        trip?.startLocation?.pickupInstructions?.let {
            if (it.isBlank()) {
                pickupInstructions.visibility = View.GONE
            } else {
                pickupInstructions.visibility = View.VISIBLE

                pickupInstructions.movementMethod = LinkMovementMethod.getInstance()
                pickupInstructions.text = requireContext().TextLinkFormatter(it)
            }
        }
            ?: run { pickupInstructions.visibility = View.GONE }

        // Only show container if required
        carPhotosContainer.visibility =
            if (licensePlateNumber != null && licensePlate.visibility == View.VISIBLE ||
                carPhoto.visibility == View.VISIBLE ||
                pickupInstructions.visibility == View.VISIBLE
            )
                View.VISIBLE
            else View.GONE
    }

    private fun updateWaypoint() {
        // The last waypoint is drawn only for trips that are neither canceled nor completed. It is
        // read from the view model's latest result, and nothing is drawn before mapManager exists.
        if (tripSummary.tripType !== BookingStatus.CANCELED &&
            tripSummary.tripType !== BookingStatus.COMPLETED
        ) {
            val waypoint = tripSummaryViewModel.tripResults.value?.trip?.car?.lastWaypoint
            mapManager?.showWaypoint(waypoint)
        }
    }

    /**
     * A null source hides the photo. The click-to-view listener is attached only when the car has
     * a non-empty photo list.
     */
    private fun loadCarPhoto(carPhotoSrc: String?) {
        carPhoto.visibility = if (carPhotoSrc == null) View.GONE else View.VISIBLE
        if (carPhotoSrc == null) {
            return
        }

        carPhoto.setImageUrl(carPhotoSrc)
        val photos = trip?.car?.photos
        if (photos == null || photos.isEmpty()) {
            return
        }

        carPhoto.setOnClickListener { openPhotoViewer(photos) }
    }

    /**
     * The photo URLs travel as one comma-joined extra. For example, ["a","b"] becomes "a,b".
     */
    private fun openPhotoViewer(photos: List<String>) {
        val intent = Intent(activity, PhotoViewerActivity::class.java)
        intent.putExtra("photoUrls", photos.joinToString(","))
        startActivity(intent)
    }

    /**
     * The list is shown only when the state reports inspections and carries at least one item. The
     * adapter's callbacks route selections and concern reports back into the view model.
     */
    private fun updateInspections(state: InspectionSectionState) {
        val inspectionView: RecyclerView = rootView.list_inspections
        if (state.hasInspections && state.inspectionReceiptItemDataModels.isNotEmpty()) {
            inspectionView.show()
            if (inspectionAdapter == null) {
                inspectionAdapter =
                    InspectionReceiptAdapter(
                        tripSummaryViewModel::selectInspection,
                        tripSummaryViewModel::startReportConcern
                    )
                inspectionView.layoutManager = LinearLayoutManager(context)
                inspectionView.adapter = inspectionAdapter
            }
            inspectionAdapter?.submitItems(state.inspectionReceiptItemDataModels)
        } else {
            inspectionView.hide()
        }
    }

    /** Fetch car acknowledgements */
    private fun loadCarAcknowledgements() {
        // On success, the car is stored as JSON in the activity intent under "car". The
        // acknowledgements view depends only on the exemption check and the trip being active or
        // upcoming, not on the policies.
        val callback =
            object : RetrofitCallback<SmallCar> {
                override fun success(car: SmallCar?) {
                    activity?.intent?.putExtra("car", app.common2.AppConstants.gson.toJson(car))
                    val acknowledgements = car?.policies
                    val shouldShowPolicies: Boolean = acknowledgements != null
                    acknowledgementsView.visibility =
                        if (!CarUtils.isAcknowledgementExempt(car) &&
                            (tripSummary.tripType == BookingStatus.ACTIVE ||
                            tripSummary.tripType == BookingStatus.UPCOMING)
                        ) View.VISIBLE
                        else View.GONE

                    if (shouldShowPolicies) {
                        val adapter = PolicyAdapter()
                        policyList.layoutManager = LinearLayoutManager(context)
                        policyList.adapter = adapter

                        // The policy items are prefixed with a section header at index 0. For
                        // example, two policies yield three items with the header first.
                        val items: MutableList<PolicyListItem> =
                            car?.policies
                                ?.map<CarPolicy, PolicyListItem> { PolicyListItem.IconText(it) }
                                ?.toMutableList()
                                ?: mutableListOf()
                        items.add(0, PolicyListItem.SectionHeader(R.string.acknowledgements))
                        adapter.setItems(items)
                    }

                    // The list is visible only when policies exist and there is at least one.
                    policyList.visibility =
                        if (shouldShowPolicies && car != null && car.policies.size > 0)
                            View.VISIBLE
                        else View.GONE
                }

                // Errors are shown as a snackbar in snackbarContainer.
                override fun failure(e: RetrofitError) {
                    if (e != null) {
                        showRetrofitErrorSnackBar(e)
                    }
                }
            }

        // No request is sent unless the trip has a car with an id. The trip's use is mapped
        // through TripUseFormatter.strainOf.
        val car = trip?.car ?: return
        val id = car.id ?: return

        getaroundConnector.getCar(
            id,
            trip?.use?.let { TripUseFormatter.strainOf(it) },
            callback
        )
    }

    /**
     * Started for a result with REQUEST_CODE_LEAVE_FEEDBACK, so a successful submission leads to
     * the thank-you dialog in onActivityResult.
     */
    private fun showFeedbackPrompt() {
        val context = context
        val trip = trip

        if (context == null || trip == null) return

        val intent = RenterFeedbackActivity.createTripIntent(context, trip)

        startActivityForResult(intent, REQUEST_CODE_LEAVE_FEEDBACK)
    }

    /**
     * Same screen as showFeedbackPrompt, but a trip with a blank id is logged to the crash
     * reporter instead of opened.
     */
    private fun openLeaveFeedback() {
        val context = context
        val trip = trip
        if (context == null || trip == null) return

        if (!trip.id.isNullOrBlank()) {
            startActivityForResult(
                RenterFeedbackActivity.createTripIntent(context, trip),
                REQUEST_CODE_LEAVE_FEEDBACK
            )
        } else {
            CrashReporter.logException(IllegalStateException("Missing trip id"))
        }
    }

    /**
     * Adds the map fragment into the container bound in onCreateView. onStart's getMapAsync
     * depends on it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mapFragment = ViewUtil.addMapFragment(this, mapFragmentContainer, configs, true)
    }

    /**
     * The light redraw for VIEW_UPDATE. The map, car details, fuel, mileage and statement are left
     * as they were.
     */
    private fun refreshTripViews() {
        if (trip == null) return
        tripSummary.bindTrip(this, clock, trip!!)
        updateWaypoint()
        updateTitle()
        tripButtonBar.bind(this, rental, false, trip, this)
        updateInsuranceSection()
    }

    /**
     * The home button returns to the main screen titled for trips.
     */
    override fun getHomeButtonIntent(): Intent {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra(EXTRA_TITLE_ID, R.string.title_trips)
        return intent
    }

    /**
     * The title embeds the status label for the card's current trip type.
     */
    private fun updateTitle() {
        val statusText = getStringSafely(TripCardBinder.statusLabelRes(tripSummary.tripType))
        setTitle(getStringSafely(R.string.title_trip_with_type, statusText))
    }

    /**
     * The REFRESH redraw. It covers most of init, but skips the map, waypoint, reviews,
     * acknowledgements and roadside notice.
     */
    private fun refreshAllViews() {
        rootView.showPane(R.id.logged_in_pane)
        if (trip != null) tripSummary.bindTrip(this, clock, trip!!)
        updateTitle()
        tripButtonBar.bind(this, rental, false, trip, this)
        updateFuelSummary()
        updateCarDetails()
        updateMileageSummary()
        refreshTripStatement()
        updateInsuranceSection()
    }

    /**
     * Needs both a rental and a trip. Screens opened without a rental show no fuel report until
     * rentalResults supplies one.
     */
    private fun updateFuelSummary() {
        val rental = rental
        val trip = trip
        if (rental == null || trip == null) return
        fuelSummaryPresenter.reportRental(false, rental, trip)
    }

    private fun updateMileageSummary() {
        if (trip == null) return
        // Mileage is derived from the current trip. The false argument matches the one used in the
        // other renter-side calls.
        mileageSummaryPresenter.setMileage(TripMileage.fromTrip(trip!!, false))
    }

    private fun refreshTripStatement() {
        if (trip == null) return
        // Pushes the trip to the statement view model, which later emits statement extras for the
        // statement screen.
        tripStatementViewModel.updateTrip(trip!!)
    }

    /** Shows the vehicle document and insurance section for active or upcoming trips. */
    private fun updateInsuranceSection() {
        // The section appears for trips that are active or starting soon. The chevrons, and the
        // taps at click time, require the trip to be active, so headings of an upcoming trip do
        // nothing when tapped.
        if (trip != null && trip!!.isActiveOrStartingSoon()) {
            tripVehicleDocumentSection.show()

            val isActiveTrip = trip != null && trip!!.isActive()

            image_insurance_sub_heading_chevron.showIf(isActiveTrip)
            image_authorization_letter_sub_heading_chevron.showIf(isActiveTrip)

            insurance_sub_heading.onClick {
                if (trip != null && trip!!.isActive()) {
                    val tripId: String? = trip!!.id
                    if (tripId != null) {
                        startActivity(
                            AuthorizedWebViewActivity.newIntent(
                                requireContext(),
                                configs.baseUrl +
                                    String.format("insurance-card/%s", tripId),
                                getString(R.string.trip_insurance_card)
                            )
                        )
                    }
                }
            }

            divider_vehicle_documents.showIf(true)

            authorization_letter_sub_heading.showIf(true)

            // The trip is checked again when the tap happens, so the letter opens only if the trip
            // is active at that moment.
            authorization_letter_sub_heading.onClick {
                if (trip != null && trip!!.isActive()) {
                    val tripId: String? = trip!!.id
                    if (tripId != null) {
                        startActivity(AuthLetterActivity.createIntent(requireContext(), tripId))
                    }
                }
            }
        }
    }

    // -----------------------------
    // ===|  Rental Click Events  |===
    // -----------------------------

    override fun onStartTrip() {
        // Starting a trip first asks for Bluetooth permission. The delegate's callback then opens
        // car access.
        bluetoothPermissionDelegate.requestPermissions()
    }

    override fun onInspect(rental: SmallRental) {
        // Not handled on this screen
    }

    override fun onRentAgain(rental: SmallRental) {
        // Not handled on this screen
    }

    override fun onSearch(rental: SmallRental) {
        // Not handled on this screen
    }

    override fun onExtend(rental: SmallRental) {
        // Not handled on this screen
    }

    override fun onRentalChanged(rental: SmallRental) {
        // Not handled on this screen
    }

    /**
     * The car kit key takes the same permission path as starting a trip.
     */
    override fun onCarkitKey(rental: SmallRental, trip: Trip?) {
        bluetoothPermissionDelegate.requestPermissions()
    }

    // ---------------------------
    // ===|  Activity Listener  |===
    // ---------------------------

    override fun onCancelClick(tag: String?, data: Bundle?) {
        // no impl
    }

    /**
     * Only the claim dialog's tag has an action here. Other confirmations are ignored.
     */
    override fun onConfirmClick(tag: String?, data: Bundle?) {
        when (tag) {
            TAG_CLAIMS -> tripSummaryViewModel.onReportDamageClick()
        }
    }

    // -------------------
    // ===|  Booking  |===
    // -------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful cancel is handled fully here and returns early, skipping super and the
        // Bluetooth delegate.
        if (requestCode == CANCEL_RENTAL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val updatedRental: SmallRental? =
                ViewUtil.getIntentObject(data, "rental", SmallRental::class.java)
            // Defaults to 0.0 when absent. Refund tracking runs only for a positive amount.
            val refundAmount = data?.getDoubleExtra("refundAmount", 0.0) ?: 0.0
            updatedRental?.let {
                rental = updatedRental

                // Trip statement should be updated in all cases, calls before all next
                // steps to ensure it is updated
                // in a timely manner
                refreshTripStatement()
                val successDialog =
                    ActionDialog.ActionDialogBuilder()
                        .setIconId(R.drawable.ic_dialog_success)
                        .setTitleId(R.string.cancel_trip_success_dialog_title)
                        .setMessageId(R.string.cancel_trip_success_dialog_msg)
                        .setOkId(R.string.search_cars)
                        .build()
                        .apply { isCancelable = true }

                // Setting the target fragment routes the dialog's result back here under
                // CANCEL_TRIP_SUCCESS_DIALOG_REQUEST_CODE, handled below.
                successDialog.setTargetFragment(
                    this@TripFragment,
                    CANCEL_TRIP_SUCCESS_DIALOG_REQUEST_CODE
                )
                successDialog.showDialogIfNotShown(fragmentManager, "search cars")
                // Posts the cancelled rental to bus subscribers, then reloads the trip by its
                // request id.
                EventBus.post(RentalUpdatedEvent(it))

                tripSummaryViewModel.loadTrip(
                    it.request_id,
                    it,
                    false
                )

                recordCheckoutCancel(data?.getStringExtra("cancelRentalReason"))
                if (refundAmount > 0.0) {
                    recordOrderCheckout()
                }
            }
            return
        }
        // The feedback branches do not return, so after them the call still reaches super and the
        // Bluetooth delegate.
        if (requestCode == FEEDBACK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showFeedbackPrompt()
        }
        if (requestCode == REQUEST_CODE_LEAVE_FEEDBACK && resultCode == Activity.RESULT_OK) {
            // Reports the feedback through the view model, shows a non-cancelable thank-you dialog
            // and hides the feedback row.
            rental?.rental_id?.let { tripSummaryViewModel.onFeedbackLeft(it) }

            // show dialog
            val dialog =
                ClickableUrlContentDialogFragment.newInstance(
                    R.drawable.ic_dialog_success,
                    R.string.feedback_thank_you_title,
                    R.string.feedback_thank_you_body,
                    R.string.feedback_contact_us,
                    R.string.feedback_contact_us_link,
                    R.string.feedback_ok
                )

            dialog.isCancelable = false
            dialog.showDialogIfNotShown(fragmentManager, CLICKABLE_URL_DIALOG_TAG)
            leaveFeedbackItemView.hide()
        }
        if (requestCode == CANCEL_TRIP_SUCCESS_DIALOG_REQUEST_CODE &&
            resultCode == Activity.RESULT_OK
        ) {
            // Does nothing once the activity is finishing. Otherwise it opens the main screen and
            // finishes this activity.
            if (activity != null && activity!!.isFinishing) return
            val intent = Intent(activity, MainActivity::class.java)
            // Rideshare trips land on the rideshare login title, and all others on search.
            if (trip?.isRideshare() == true) {
                intent.putExtra(EXTRA_TITLE_ID, R.string.title_uber_login)
            } else {
                intent.putExtra(EXTRA_TITLE_ID, R.string.title_search)
            }
            startActivity(intent)
            activity?.finish()
            return
        }
        // Result codes not handled above also go to the Bluetooth delegate, which may own its own
        // request codes.
        super.onActivityResult(requestCode, resultCode, data)
        bluetoothPermissionDelegate.onActivityResult(
            requestCode,
            resultCode
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.fragment_trip, menu)
    }

    /**
     * The submenu action toggles the in-layout submenu instead of opening a new screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId === R.id.action_submenu -> {
                tripSubmenu.toggle()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Unregisters the local broadcast receiver only when one has been assigned.
     */
    override fun onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver!!)
        }
        super.onDestroy()
    }

    /**
     * Routes the base class's error snackbar into this layout's coordinator container.
     */
    override fun showRetrofitErrorSnackBar(error: RetrofitError?) {
        showRetrofitErrorSnackBar(error, snackbarContainer)
    }

    private fun recordCheckoutCancel(cancelRentalReason: String?) {
        // Nothing is tracked without a rental. The market name comes from the value kept current
        // by the empty marketName observer.
        val rental = this.rental ?: return

        checkoutInstrumentation.trackOrderCancelled(
            rental,
            trip,
            "RENTER",
            cancelRentalReason,
            tripSummaryViewModel.marketName.value
        )
    }

    private fun recordOrderCheckout() {
        // Called only for a cancel that came back with a positive refund.
        orderInstrumentation.trackOrderRefunded(rental, trip, tripSummaryViewModel.marketName.value)
    }

    @Subscribe
    fun onRentalUpdated(event: RentalUpdatedEvent) {
        // Ignored once the activity is finishing. A null rental is logged and dropped.
        if (activity != null && activity!!.isFinishing) return
        val updatedRental = event.rental
        if (updatedRental == null) {
            CrashReporter.logException(Exception("Rental is null"))
            return
        }
        // The held rental is replaced, and the statement refreshed, only when the rental ids
        // match. For example, an event for another rental leaves both untouched.
        if (rental?.rental_id == updatedRental.rental_id) {
            rental = event.rental
            refreshTripStatement()
        }

        // The reload uses the request id of the rental now held, whether or not the event matched.
        rental?.request_id?.let { tripSummaryViewModel.loadTrip(it, isOwner = false) }
    }

    @Subscribe
    fun onSuggestEndTripEvent(event: SuggestEndTripEvent) {
        // A suggestion to end the trip triggers the same status refresh as onResume.
        tripSummaryViewModel.refreshTripStatus()
    }

    private fun openCarAccessIfActive() {
        // Car access opens only when the trip's renter id equals the signed-in user id, and only
        // for active or upcoming trips.
        if (trip?.renter?.id != getaroundConnector.userId) return
        when (tripSummary.tripType) {
            BookingStatus.ACTIVE, BookingStatus.UPCOMING -> {
                val activity = activity
                if (activity != null) {
                    activity.startActivity(
                        CarAccessActivity.createIntent(
                            activity,
                            trip,
                            launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR)
                        )
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Runs from the BluetoothEnabler callback. It passes both the rental and the trip, either of
     * which may be null.
     */
    private fun openCarAccess() {
        activity?.let {
            CarAccessActivity.start(
                it,
                rental,
                trip,
                launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR)
            )
        }
    }

    companion object {
        /**
         * KEY_ACTION, TRIP and RENTAL_ID are the intent extras read in onCreate and onCreateView.
         * TRIP_TOOLTIP is the preference key.
         */
        private const val KEY_ACTION = "action"
        private const val EXTRA_TITLE_ID = "titleId"
        private const val TRIP = "trip"
        private const val RENTAL_ID = "rentalId"
        private const val TRIP_TOOLTIP = "tripTooltip"
        private const val TAG_CLAIMS = "TAG_CLAIMS"
        private const val ERROR_DIALOG_TAG = "TAG_ERROR_DIALOG"
        private const val MILEAGE_ACTION_DIALOG_TAG = "Mileage Summary"
        private const val CLICKABLE_URL_DIALOG_TAG =
            "com.raltatia.widget.ClickableUrlContentDialogFragment"
        /**
         * Request codes that onActivityResult distinguishes. Each branch matches one of them
         * together with RESULT_OK.
         */
        private const val CANCEL_RENTAL_REQUEST_CODE = 1031
        private const val CANCEL_TRIP_SUCCESS_DIALOG_REQUEST_CODE = 1032
        private const val FEEDBACK_REQUEST_CODE = 1053
        private const val REQUEST_CODE_LEAVE_FEEDBACK = 1062
    }
}

// The views this screen looks up by id (they were kotlinx.android.synthetic properties).
private val TripFragment.trip_review: View get() = requireView().findViewById(R.id.trip_review)
/**
 * Each read calls requireView and findViewById again. Nothing is cached, and the read throws when
 * the fragment has no view.
 */
private val TripFragment.text_roadside_assistance_not_covered: View
    get() = requireView().findViewById(R.id.text_roadside_assistance_not_covered)
private val TripFragment.insurance_sub_heading: View get() = requireView().findViewById(R.id.insurance_sub_heading)
private val TripFragment.image_insurance_sub_heading_chevron: View
    get() = requireView().findViewById(R.id.image_insurance_sub_heading_chevron)
private val TripFragment.authorization_letter_sub_heading: View
    get() = requireView().findViewById(R.id.authorization_letter_sub_heading)
private val TripFragment.image_authorization_letter_sub_heading_chevron: View
    get() = requireView().findViewById(R.id.image_authorization_letter_sub_heading_chevron)
private val TripFragment.divider_vehicle_documents: View get() = requireView().findViewById(R.id.divider_vehicle_documents)
/**
 * These take a View receiver and are read from rootView and from onViewCreated's view.
 */
private val View.list_inspections: RecyclerView get() = findViewById(R.id.list_inspections)
private val View.view_fuel_summary: FuelSummaryView get() = findViewById(R.id.view_fuel_summary)
