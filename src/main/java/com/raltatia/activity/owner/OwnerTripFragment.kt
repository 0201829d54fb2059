/*
 * Shows an owner's view of one rental. It reads the rental from the launching intent, either as
 * JSON or as an id fetched over the network, then asks TripViewModel for the matching trip and
 * fills the renter card, dates, action buttons, button bar, fuel and mileage summaries, receipt
 * and inspection list. TripViewModel's LiveData streams drive the screen: trip results and some
 * errors call init(), which renders from the stored rental and trip fields. Calendar-block streams
 * show or hide the turnaround panel and drive a two-step removal dialog. A weakly held Handler
 * refreshes the title and action buttons every minute while the trip is upcoming or active.
 */
package com.raltatia.activity.owner

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.blockdialog.TurnaroundBlockDialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.activity.DeepLinkRouter
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.activity.TrackedActivity as InfoBottomSheetDialog
import com.raltatia.feature.rating.owner.ui.activity.DaldaLinActivity
import com.raltatia.activity.MainActivity
import com.raltatia.activity.search.ReceiptModel
import com.raltatia.activity.search.ReceiptPopulator
import com.raltatia.activity.trips.RenterInfoCard
import com.raltatia.activity.trips.TripActionButtons
import com.raltatia.activity.trips.TripButtonBar
import com.raltatia.activity.trips.TripCardBinder
import com.raltatia.activity.trips.TripDatesBinder
import com.raltatia.activity.trips.TripViewModel
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarCalendarBlock
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.Receipt
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.ScreenTrackable
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.receipt.ui.activity.InspectionViewActivity
import com.raltatia.help.HelpItemType
import com.raltatia.help.HelpViewModel
import com.raltatia.inspection.receipt.FuelSummaryPresenter
import com.raltatia.network.swagger.model.extensions.hasAnyFeedback
import com.raltatia.trip.receipt.mileage.MileageSummaryView
import com.raltatia.ui.trip.submenu.TripSubmenuLayout
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ClickableUrlContentDialogFragment
import com.raltatia.widget.SwitchingPaneFrameLayout
import app.common.DateUtils
import app.common2.AppConstants
import app.ext.formatDateTimeLocal
import app.di.GAViewModelFactory as ViewModelFactory
import app.events.GetaroundLogoutEvent as LogoutEvent
import ext.hide
import ext.observeNonNull
import ext.observeValue
import ext.setOnClick
import ext.setVisible
import ext.show
import app.ext.showDialogIfNotShown
import feedback.DaldaLinUpdatedEvent
import fuel.summary.FuelSummaryBinding
import fuel.summary.TripFuelViewModel
import app.inspection4.InspectionViewDataModel as InspectionsState
import inspection.adapters.InspectionReceiptAdapter
import app.analytics2.TripAnalyticsTracker as TripInstrumentation
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import mileage.MileagePresenter
import mileage.MileageView
import mileage.InfoClickListener
import mileage.TripMileage
import app.network2.RetrofitCallback
import app.repo2.TripRepo
import submenu.TripSubmenuViewModel
import support.ujet.CustomerSupportManager
import app.taltanix.MenuEventHandler
import app.trip.TripUseCase
import ui.events.SignalViewModel
import ui.events.UrlViewModel

/**
 * Reports the screen name "owner_trip" for tracking and supplies the Up-button target through
 * getHomeButtonIntent().
 */
class OwnerTripFragment : HiltOwnerTripFragmentBase(), HomeButtonIntentProvider, ScreenTrackable {
    private var layoutInflater: LayoutInflater? = null
    /**
     * Assigned in onCreateView. The loading, logged-in and error panes are all switched on this
     * single layout, so anything that reads it must run after onCreateView.
     */
    private lateinit var rootView: SwitchingPaneFrameLayout

    /**
     * The four helper binders are built over rootView in onCreateView. init() and refreshTrip()
     * push the rental into them, so they must exist before the first tripResults or error
     * emission.
     */
    private lateinit var userInfo: RenterInfoCard

    private lateinit var pickupDropoff: TripDatesBinder

    private lateinit var tripInfo: TripActionButtons

    private lateinit var tripButtonBar: TripButtonBar

    @Inject
    lateinit var tripInstrumentation: TripInstrumentation

    @Inject
    lateinit var tripInstrumentationExtra: CustomerSupportManager

    @BindView(R.id.mileage_summary)
    lateinit var mileageSummary: MileageSummaryView
    @BindView(R.id.rental_receipt)
    lateinit var receiptContainer: ViewGroup

    @BindView(R.id.snackbar_container)
    lateinit var snackBarContainer: CoordinatorLayout

    @Inject
    lateinit var launchDarklyHelper: TripRepo

    @Inject
    lateinit var tripUseCase: TripUseCase

    /**
     * Created in onCreateView and null before then, which is why onResume and scheduleRefresh
     * reach it only through safe calls.
     */
    private var refreshHandler: RefreshHandler? = null

    /**
     * These three views are assigned in bindViews() from onViewCreated. The calendar-block
     * observers use them safely because LiveData delivers only once the view lifecycle reaches
     * STARTED, which is after onViewCreated.
     */
    lateinit var turnAroundBlockLayout: ConstraintLayout

    lateinit var removeBlockTextView: TextView

    lateinit var removeBlockBtn: Button

    /**
     * activityViewModels scopes these two to the host activity, so any fragment of that activity
     * asking for them gets the same instances.
     */
    internal val submenuViewModel by activityViewModels<TripSubmenuViewModel>()
    internal val tripViewModel: TripViewModel by activityViewModels { viewModelFactory }
    private val calendarViewModel by viewModels<UrlViewModel>()

    private val mileageViewModel by viewModels<SignalViewModel>()

    private val fuelViewModel by viewModels<TripFuelViewModel>()

    private val helpViewModel by viewModels<HelpViewModel>()

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var tripInspectionManager: InspectionRepository

    /**
     * Kept so that later inspection updates submit to the adapter created on the first non-empty
     * update.
     */
    private var inspectionAdapter: InspectionReceiptAdapter? = null

    /**
     * Created in onCreate, before any view exists, because onViewCreated passes it to
     * FuelSummaryBinding and updateFuelSummary() calls it.
     */
    private lateinit var fuelSummaryPresenter: FuelSummaryPresenter
    private lateinit var mileageSummaryPresenter: MileagePresenter

    /**
     * Comes from the intent JSON or from loadRental(). Every rendering path starts with a null
     * check on it.
     */
    private var rental: SmallRental? = null
    /**
     * Set by each tripResults emission. It stays null if loading failed with a network error;
     * init() then still runs, but the fuel and mileage summaries are skipped.
     */
    internal var trip: Trip? = null
    /**
     * Holds the latest value emitted by tripViewModel.canRates.
     */
    internal var pendingCount: Boolean? = null

    internal lateinit var tripSubmenu: TripSubmenuLayout

    /**
     * Created in onViewCreated with the activity and configs.
     */
    internal var feedbackPresenter: MenuEventHandler? = null

    /**
     * Holds only a block whose blockType is "CONDITIONING". Both the remove click and the dialog
     * result read it.
     */
    private var carCalendarBlock: CarCalendarBlock? = null

    /**
     * Fetches the rental by id; on success it stores the rental and requests the trip, whose
     * result later reaches init() through tripResults.
     */
    private fun loadRental(rentalId: String) {
        val callback = object : RetrofitCallback<SmallRental> {
            override fun failure(e: RetrofitError) {
                rootView.showRetrofitError(activity, e, tagAnalyticsManager)
            }

            override fun success(rental: SmallRental?) {
                this@OwnerTripFragment.rental = rental
                rental?.let {
                    // The trip is keyed by the rental's request_id. If success delivers a null
                    // rental, no trip is requested and the loading pane stays visible.
                    tripViewModel.loadTrip(tripId = it.request_id, rental = this@OwnerTripFragment.rental, true)
                }
            }
        }
        // The loading pane shows during the request. init() replaces it with logged_in_pane, and a
        // failure replaces it with an error.
        rootView.showPane(R.id.loading_pane)
        getaroundConnector.getRental(rentalId, callback)
    }

    /**
     * The lookups are non-null asserted, so the layout must contain all three ids.
     */
    private fun bindViews(view: View) {
        turnAroundBlockLayout = view.findViewById(R.id.turnAroundBlockLayout)!!
        removeBlockTextView = view.findViewById(R.id.removeBlockTextView)!!
        removeBlockTextView.setOnClickListener { v -> onContactClick(v) }

        removeBlockBtn = view.findViewById(R.id.removeBlockBtn)!!

        removeBlockBtn.setOnClickListener { v -> onRemoveBlockClick(v) }
    }

    private fun onContactClick(view: View?) {
        // The clicked view is ignored; the help view model handles the contact action.
        helpViewModel.onItemClick(HelpItemType.ContactGetaround)
    }

    private fun onRemoveBlockClick(view: View?) {
        // Does nothing when no conditioning block has been stored.
        carCalendarBlock?.let { block ->
            val dialogType = TurnaroundBlockDialogFragment.Factory.DialogType.REMOVE_TURNAROUND_BLOCK_TYPE
            val timezone = rental?.car?.timezone
            // The displayed end time is the block start plus 24 hours, formatted in the car's
            // timezone; a block starting at 10:00 shows 10:00 on the next day.
            val endTime = block.startsAt.plusHours(24).formatDateTimeLocal(
                requireContext(),
                timezone
            )
            showRemoveBlockDialog(
                dialogType = dialogType,
                endTime = endTime
            )
        }
    }

    /**
     * Renders the whole screen from rental and whatever trip is known. It runs after every trip
     * result and after some errors, so each call repeats the receipt and calendar-block requests.
     */
    private fun init() {
        // Returns early when the fragment is detached, since the binders need the activity.
        val activity = activity ?: return
        rental?.let {
            val status = DateUtils.tripStatus(clock, it)
            // The receipt is requested only for trips that DateUtils reports as COMPLETED.
            if (status == AppConstants.BookingStatus.COMPLETED) {
                val carId = it.car.car_id
                val rentalId = it.rental_id
                reloadReceipt(carId, rentalId)
            }

            val carId = it.car.car_id
            // Calendar blocks are reloaded on every call, whatever the trip status.
            tripViewModel.loadCalendarBlocks(carId)

            updateTitle()
            rootView.showPane(R.id.logged_in_pane)
            pickupDropoff.bindRental(activity, it)
            tripInfo.bindRental(this, clock, it, null)
            userInfo.bind(it)
            tripButtonBar.bind(this, it, false, null, null)
            updateFuelSummary()
            updateMileageSummary()
            // The review entry is visible only when the trip has feedback; with a null trip this
            // depends on how hasAnyFeedback treats null.
            view?.findViewById<View>(R.id.trip_review)?.setVisible(trip.hasAnyFeedback)
            view?.findViewById<View>(R.id.trip_review)?.setOnClick {
                // Request code 1066 pairs this launch with the check in onActivityResult.
                startActivityForResult(DaldaLinActivity.createIntentFromRental(activity, it), 1066)
            }
        }
    }

    private fun updateFuelSummary() {
        // The fuel summary needs both the rental and the trip; if either is missing, nothing is
        // reported.
        rental?.let { smallRental ->
            trip?.let { trip ->
                fuelSummaryPresenter.reportRental(true, smallRental, trip)
            }
        }
    }

    private fun updateMileageSummary() {
        // The mileage summary needs only the trip.
        trip?.let {
            val mileage = TripMileage.fromTrip(it, true)
            mileageSummaryPresenter.setMileage(mileage)
        }
    }

    /**
     * Shows the inspection list only when the state has inspections and its item list is
     * non-empty; either condition failing hides the RecyclerView.
     */
    private fun onInspectionUpdate(state: InspectionsState) {
        val inspectionView = rootView.findViewById<RecyclerView>(R.id.inspectionView)
        if (state.hasInspections && state.inspectionReceiptItemDataModels.isNotEmpty()) {
            inspectionView!!.show()
            // the adapter and layout manager are set up once per view, on its first non-empty update
            if (inspectionView!!.adapter == null) {
                inspectionAdapter = InspectionReceiptAdapter(
                    tripViewModel::selectInspection,
                    tripViewModel::startReportConcern
                )
                inspectionView!!.layoutManager = LinearLayoutManager(context)
                inspectionView!!.adapter = inspectionAdapter
            }
            // Every qualifying update resubmits the full item list.
            inspectionAdapter?.submitItems(state.inspectionReceiptItemDataModels)
        } else {
            inspectionView!!.hide()
        }
    }

    /**
     * Removal runs in two phases. The REMOVE type asks for confirmation; after the view model
     * reports success, the SUCCESS type is shown and its result hides the panel.
     */
    private fun showRemoveBlockDialog(
        dialogType: TurnaroundBlockDialogFragment.Factory.DialogType,
        endTime: String? = null) {

        // show the initial dialog
        val dialog = TurnaroundBlockDialogFragment.show(dialogType, childFragmentManager, endTime)

        // listen for the result of the dialog that was just created.
        val requestKey =
            if (dialogType == TurnaroundBlockDialogFragment.Factory.DialogType.REMOVE_TURNAROUND_BLOCK_TYPE) {
                // initial removal process: the user is first asked to confirm removing the block.
                "REMOVE_BLOCK_REQUEST"
            } else {
                "REMOVE_BLOCK_CONFIRMED"
            }
        // The listener is registered on the dialog itself, so it lives only as long as that
        // dialog. Each dialog type listens on its own key, keeping the two phases apart.
        dialog.setFragmentResultListener(requestKey) { key, bundle ->
            if (key == "REMOVE_BLOCK_REQUEST") {
                // the user confirmed the removal, so remove the calendar block

                val s = rental?.car?.car_id
                // Removal needs the car id, the stored block and the block's id; if any is null,
                // the confirmation does nothing.
                s?.let { carId ->
                    carCalendarBlock?.let { calendarBlock ->
                        calendarBlock.id?.let { blockId ->
                            tripViewModel.removeCalendarBlock(carId, blockId)
                        }
                    }
                }
            } else if (key == "REMOVE_BLOCK_CONFIRMED") {
                // after the removal is done, hide the turnaround block layout
                turnAroundBlockLayout.hide()
            }
        }
    }

    /**
     * Called by RefreshHandler. It rebinds only the action buttons and the title, not the whole
     * screen.
     */
    private fun refreshTrip() {
        rental?.let {
            tripInfo.bindRental(this, clock, it, null)
            updateTitle()
            val status = DateUtils.tripStatus(clock, it)
            // The timer re-arms only for UPCOMING or ACTIVE trips, so other statuses end the chain
            // until the next onResume.
            if (status === AppConstants.BookingStatus.UPCOMING || status === AppConstants.BookingStatus.ACTIVE) {
                scheduleRefresh()
            }
        }
    }

    private fun updateTitle() {
        val rental = rental ?: return
        // The title is computed from the rental, the clock and this fragment, and is set only
        // while attached.
        activity?.title = activity?.let { TripCardBinder.titleFor(it, this, clock, rental) }
    }

    private fun scheduleRefresh() {
        // Posts after 60000 ms (one minute). The WHAT code lets onPause and onResume cancel a
        // pending refresh with removeMessages.
        refreshHandler?.sendEmptyMessageDelayed(RefreshHandler.WHAT_REFRESH_TRIP, 60000L)
    }

    /**
     * Fetches the receipt for a completed rental. A failure shows a snackbar instead of replacing
     * the pane.
     */
    private fun reloadReceipt(carId: String, rentalId: String) {
        val callback = object : RetrofitCallback<Receipt> {
            override fun failure(e: RetrofitError) {
                showRetrofitErrorSnackBar(e, snackBarContainer)
            }

            override fun success(receipt: Receipt?) {
                val populator = ReceiptPopulator
                val inflater = layoutInflater
                // A null receipt yields a null model, which is still passed to the populator.
                val model = receipt?.let { ReceiptModel.fromReceipt(it) }
                // The trailing click callback is intentionally empty.
                populator.populateReceipt(inflater, receiptContainer, model, true, false) { _, _ -> }
            }
        }
        getaroundConnector.getReceipt(carId, rentalId, callback)
    }

    override fun getHomeButtonIntent(): Intent? {
        // When the activity was opened from the calendar screen, no intent is returned for the Up
        // button.
        if (requireActivity().intent.getBooleanExtra("fromCalendarScreen", false)) {
            return null
        }
        val intent = Intent(activity, MainActivity::class.java)
        // The titleId extra opens MainActivity on the reservations title.
        intent.putExtra("titleId", R.string.title_reservations)
        return intent
    }

    override fun getScreenName(): String {
        return "owner_trip"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the review screen (request code 1066) shows the thank-you
        // dialog.
        if (requestCode == 1066 && resultCode == Activity.RESULT_OK) {
            val dialog = ClickableUrlContentDialogFragment.newInstance(
                R.drawable.ic_dialog_success,
                R.string.feedback_thank_you_title,
                R.string.feedback_owner_thank_you_body
            )
            // The dialog cannot be dismissed by back or an outside tap; showDialogIfNotShown is
            // given the class name as its tag.
            dialog.setCancelable(false)
            dialog.showDialogIfNotShown(
                childFragmentManager,
                "com.raltatia.widget.ClickableUrlContentDialogFragment"
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fuelSummaryPresenter = FuelSummaryPresenter(fuelViewModel)
        // Registering the presenter as an observer lets it follow the fragment lifecycle from
        // creation onward.
        lifecycle.addObserver(fuelSummaryPresenter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_trip, menu)
    }

    /**
     * Builds the views and helpers, starts loading from the intent, and registers every
     * TripViewModel observer on the view lifecycle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutInflater = inflater
        val layoutId = R.layout.fragment_owner_trip
        rootView = inflater.inflate(layoutId, container, false) as SwitchingPaneFrameLayout
        // ButterKnife binds the annotated views before the helpers below are built over rootView.
        ButterKnife.bind(this, rootView)
        refreshHandler = RefreshHandler(this)
        userInfo = RenterInfoCard(this, rootView)
        pickupDropoff = TripDatesBinder(rootView, clock)
        tripInfo = TripActionButtons(rootView, getaroundConnector, tripInstrumentation, tripUseCase = tripUseCase)
        // The button bar receives the current user id, so the connector must already hold a
        // signed-in user.
        tripButtonBar = TripButtonBar(rootView, getaroundConnector.userId, clock, launchDarklyManager, tripInspectionManager)
        tripSubmenu = rootView.findViewById(R.id.trip_submenu)!!
        mileageSummary = rootView.findViewById(R.id.mileage_summary)!!
        mileageSummaryPresenter = MileagePresenter(
            requireActivity().application,
            mileageSummary
        )
        // The info icon opens a bottom sheet with the mileage help text.
        mileageSummary.infoClickListener = object : InfoClickListener {
            /**
             * Show help dialog on info click
             */
            override fun onInfoClick() {
                InfoBottomSheetDialog.Builder()
                    .setTitleId(R.string.mileage_summary_bottom_sheet_title)
                    .setMessageId(R.string.mileage_summary_bottom_sheet_msg)
                    .setOkayId(R.string.okay)
                    .setCloseButtonEnabled(true)
                    .build()
                    .show(childFragmentManager, "Mileage Summary")
            }
        }

        // The intent is passed through DeepLinkRouter first, so the extras below are read from its
        // result.
        val intent = DeepLinkRouter.routeDeepLink(requireActivity().intent)
        val rentalString = intent.getStringExtra("rental")
        // A rental passed as JSON skips the network fetch and requests the trip directly. With
        // only a rentalId, the rental is fetched first; with neither, an error text is shown.
        if (rentalString != null) {
            rental = AppConstants.gson.fromJson(rentalString, SmallRental::class.java)
            rootView.showPane(R.id.loading_pane)

            rental?.let {
                val requestId = it.request_id
                tripViewModel.loadTrip(tripId = requestId, rental = it, true)
            }
        } else {
            val rentalId = intent.getStringExtra("rentalId")
            if (rentalId != null) {
                loadRental(rentalId)
            } else {
                rootView.showErrorText(R.string.error_no_such_trip)
            }
        }
        // Empty or null messages are ignored. The success code opens the second dialog phase; any
        // other text is shown as a snackbar.
        tripViewModel.calendarBlockMessages.observe(viewLifecycleOwner) { action: String? ->
            if (action.isNullOrEmpty()) {
                return@observe
            }
            if (action == "REMOVE_CALENDAR_BLOCK_SUCCESS") {
                showRemoveBlockDialog(
                    dialogType = TurnaroundBlockDialogFragment.Factory.DialogType.REMOVE_TURNAROUND_SUCCESS_TYPE)
            } else {
                ViewUtil.showSnackbar(activity, snackBarContainer, action, null)
            }
        }
        // A null block hides the panel. A non-null block of another type leaves both the panel and
        // carCalendarBlock unchanged.
        tripViewModel.calendarBlocksLive.observe(viewLifecycleOwner) { block: CarCalendarBlock? ->
            if (block == null) {
                turnAroundBlockLayout.hide()
            } else if (block.blockType == "CONDITIONING") {
                carCalendarBlock = block
                turnAroundBlockLayout.show()
            }
        }
        // Each result stores the trip, refreshes the shared submenu and re-renders through init().
        tripViewModel.tripResults.observe(viewLifecycleOwner) {  model ->
            trip = model.trip
            submenuViewModel.refresh(trip = model.trip)
            view?.findViewById<View>(R.id.trip_review)?.setVisible(trip.hasAnyFeedback)
            init()
        }
        tripViewModel.error.observe(viewLifecycleOwner) { error ->
            when (error) {
                is RetrofitException -> {
                    // HTTP errors show the server's user message. NETWORK errors fall back to
                    // init(), rendering from the stored rental without a trip.
                    when (error.getKind()) {
                        RetrofitException.ErrorKind.HTTP -> {
                            context?.let {
                                val err = error.getUserMessage(it)
                                rootView.showErrorMessage(err)
                            }
                        }

                        RetrofitException.ErrorKind.NETWORK -> {
                            init()
                        }

                        else -> rootView.showThrowable(activity, error, tagAnalyticsManager)
                    }
                }

                else -> {
                    // A non-Retrofit error is shown and the screen is still rendered from whatever
                    // rental is stored.
                    rootView.showThrowable(activity, error, tagAnalyticsManager)
                    init()
                }
            }
        }
        // Each inspection selection opens the inspection viewer with its context and inspections.
        tripViewModel.inspectionSelections.observeValue(viewLifecycleOwner) {
            val context = requireContext()
            val intent = InspectionViewActivity.createIntent(context, it.inspectionContext, it.inspections)
            startActivity(intent)
        }

        tripViewModel.receipts.observeValue(viewLifecycleOwner) {
            onInspectionUpdate(it)
        }

        tripViewModel.canRates.observe(viewLifecycleOwner) {
            pendingCount = it
        }

        return rootView
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        super.onGetaroundLogout(event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_submenu -> {
                // Selecting the submenu item toggles the submenu and consumes the event.
                tripSubmenu.toggle()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe
    fun onDaldaLinUpdatedEvent(event: DaldaLinUpdatedEvent) {
        // the renter is read but not used; this handler always ends by throwing
        rental?.renter
        throw NullPointerException()
    }

    override fun onPause() {
        super.onPause()
        // Dropping the pending refresh stops the minute timer while the fragment is not in the
        // foreground.
        refreshHandler?.removeMessages(RefreshHandler.WHAT_REFRESH_TRIP)
    }

    override fun onResume() {
        super.onResume()
        // Clearing before rescheduling leaves at most one pending refresh, even if a message was
        // already queued.
        refreshHandler?.let {
            it.removeMessages(RefreshHandler.WHAT_REFRESH_TRIP)
            scheduleRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reuses the presenter created in onCreate and passes the three fragment-scoped view
        // models to the fuel section.
        FuelSummaryBinding.bind(
            context = requireContext(),
            manager = fragmentManager,
            redesignEnabled = true,
            viewModel = fuelViewModel,
            redesignViewModel = mileageViewModel,
            sectionViewModel = calendarViewModel,
            lifecycleOwner = this,
            view = view.findViewById(R.id.fuelSummaryView),
            fuelSummaryPresenter = fuelSummaryPresenter,
        )
        feedbackPresenter = MenuEventHandler(requireActivity(), configs)

        val lifecycleOwner = viewLifecycleOwner
         lifecycleOwner.lifecycleScope.launch {
         // The submenu collectors start each time the view reaches STARTED and are cancelled when
         // it drops below STARTED.
         viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED){
             launchSubmenuCollectors(this@OwnerTripFragment)
         }
        }

        // The turnaround views are bound last, but before any LiveData delivery, which waits for
        // STARTED.
        bindViews(view)
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep a destroyed
     * fragment alive. It is created in onCreateView, so it uses that thread's looper.
     */
    private class RefreshHandler(tripFragment: OwnerTripFragment) : Handler() {
        private val ref: WeakReference<OwnerTripFragment>

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val tripFragment = ref.get()
            // Refreshes only while the fragment is still added and not being removed.
            if (tripFragment != null && tripFragment.isAdded && !tripFragment.isRemoving) {
                if (msg.what == WHAT_REFRESH_TRIP) {
                    tripFragment.refreshTrip()
                }
            }
        }

        companion object {
            /**
             * The only message code used, shared by scheduleRefresh and the removeMessages calls.
             */
            const val WHAT_REFRESH_TRIP: Int = 1
        }

        init {
            ref = WeakReference(tripFragment)
        }
    }

    companion object
}
