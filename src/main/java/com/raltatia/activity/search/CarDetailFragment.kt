/*
 * Shows one car's detail screen and starts a rental from it. onCreate reads the CarDetailInput
 * from the host activity's intent and seeds the view model's trip time. onViewCreated wires the
 * LiveData observers and calls init, which renders what the input already carries and fetches the
 * full SmallCar. refresh then redraws every section from that car, and the map is drawn once both
 * the car and the GoogleMap overlay exist. Tapping select or the times row runs startCheckout,
 * then verifyUser and the linked-account and merge checks, and ends in CarAvailabilityActivity or
 * CheckoutActivity. The view model's doMvrCheck result decides when the select button is usable,
 * and enableSelectedButton reruns it after dialogs, errors and resumes.
 */
package com.raltatia.activity.search

import app.ext.showDialogIfNotShown

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.antitheft.AntiTheftViewModel
import auth.MergeDismissedEvent as AccountActionRequiredEvent
import auth.AccountMergedEvent
import auth.AuthCredentials
import auth.AuthParams
import auth.AuthProvider
import auth.MergeCancelledEvent
import auth.ProviderRef as SignInCanceledEvent
import app.schedule.CarAvailabilityCalendar
import app.dralevio.CarRuleAdapter
import checkout2.CheckoutStep
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.OkayDialogController
import com.raltatia.activity.account.email_sent_confirmation.SeldaNorActivity
import com.raltatia.activity.search.availability.CarAvailabilityActivity
import com.raltatia.activity.search.viewmodel.CarDetailViewModel
import com.raltatia.activity.search.viewmodel.UberReAuthViewModel
import com.raltatia.activity.trips.ParkingMapOverlay
import com.raltatia.activity.trips.PhotoViewerActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserId
import com.raltatia.api_getaround.model.response.Warning
import com.raltatia.api_old.getaround3.model.data.CarRule
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.AuthAnalytics
import com.raltatia.core.analytics.RentalAnalyticsTracker
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.cardetail.TripTime
import com.raltatia.feature.checkout.model.CarAvailabilityResult
import com.raltatia.feature.checkout.ui.current.components.caravailability.CarAvailabilityInputs
import com.raltatia.feature.checkout.ui.current.components.caravailability.Times
import com.raltatia.util.ViewUtil
import com.raltatia.widget.AutofitRecyclerView
import com.raltatia.widget.BottomSheetMessageFragment
import com.raltatia.widget.CircleTransformation
import com.raltatia.widget.ProportionalImageView
import com.raltatia.widget.UberReAuthDialogFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import app.common2.AppConstants
import app.common.CarZoneHelper
import app.common.DateUtils
import app.common.StrainParser
import app.common.FormatUtils
import app.common.RentalFilter
import common.setupDefaults
import account2.MergeFlowController as MergeAccountConnector
import app.crashreport.CrashReporter
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.ext.filterNonNullValues
import app.ext.formatDate
import ext.hide
import app.ext.observeEvent
import app.ext.observeEventValue
import ext.onClick
import ext.show
import ext.showIf
import app.featureflags.FeatureFlag
import app.featureflags.TripSearchSettings
import location.geo.Coordinates as Coordinates2
import evtevel.libraries.widgets.Tag
import app.common2.AppConstants.OnboardingStep
import app.identity.analytics.IdentityAnalyticsData
import app.analytics2.CheckoutAnalytics
import app.analytics2.CheckoutStepAnalyticsData as CheckoutStepData
import location.FusedLocationSource
import logging.AppLogger
import app.network2.RetrofitCallback
import app.network2.SwaggerCallback
import org.joda.time.DateTime
import featureflags.LaunchDarklyHolder as FeatureFlags
import app.analytics.ProductsImageAnalyticsData
import rating.RatingSummary
import app.blockdialog.RedirectionDialog
import app.repo2.UserRepo
import strings.sync.RemoteStringResources
import app.di3.SnackbarUtils
import checkout.usecase.CarDetailUseCase
import app.di.GAViewModelFactory
import java.util.Locale
import java.util.UUID
import javax.inject.Inject

/**
 * Members used here such as getaroundConnector, launchDarklyManager, analyticsManager, clock,
 * handleErrors and redirectionDialog are inherited through Hilt_CarDetailFragment rather than
 * declared in this class.
 */
class CarDetailFragment : Hilt_CarDetailFragment() {
    companion object {
        /**
         * Fragment-manager tag for the re-auth success dialog shown from
         * handleStartRideShareCheckout.
         */
        private const val TAG_AUTH_SUCCESS = "TAG_AUTH_SUCCESS"
        const val SCREEN_NAME = "car_detail"
        const val EXTRA_CAR_ZONE = "com.raltatia.CAR_ZONE"
    }

    @Inject lateinit var userRepo: UserRepo
    /**
     * Full car record, null until initCar succeeds or onCreate restores a saved copy; refresh does
     * nothing while it is null.
     */
    private var car: SmallCar? = null
    private var map: GoogleMap? = null
    /**
     * Built in onStartMap on each start and cleared in onStop; refreshMap waits until both this
     * and car are set.
     */
    private var carMap: ParkingMapOverlay? = null
    /**
     * Created in onActivityCreated and asked for its GoogleMap on every onStart.
     */
    private var mapFragment: SupportMapFragment? = null
    @Inject lateinit var viewModelFactory: GAViewModelFactory
    @Inject lateinit var preferences: SharedPreferences
    @Inject lateinit var carDetailUseCase: CarDetailUseCase
    /**
     * Scoped to the host activity, so every fragment there that uses it shares the same re-auth
     * state.
     */
    private val uberReAuthViewModel: UberReAuthViewModel by activityViewModels { viewModelFactory }
    private val antiTheftViewModel: AntiTheftViewModel by activityViewModels { viewModelFactory }
    @Inject lateinit var appStringsResourceManager: RemoteStringResources
    private var loadingDialogFragment: LoadingDialogFragment? = null
    @Inject lateinit var checkoutInstrumentation: RentalAnalyticsTracker
    @Inject lateinit var checkoutStepInstrumentation: CheckoutAnalytics
    @Inject lateinit var carInstrumentation: CarInstrumentation
    @Inject lateinit var fusedLocationManager: FusedLocationSource
    /**
     * Anonymous OkayDialogController bound to this fragment, shown when the view model reports
     * that the driver is ineligible to rent.
     */
    val ineligibleToRentOkayDialog = object : OkayDialogController(this) {}

    /**
     * Scoped to this fragment; holds the trip time, price, car zone, warnings and doMvrCheck
     * results that the observers in onViewCreated render.
     */
    private val viewModel: CarDetailViewModel by viewModels()

    /**
     * Rental strain derived from the input's use in onCreate; it is sent with getCar and
     * car-selected analytics and decides what checkCarStatusIsUber shows.
     */
    private lateinit var strain: String
    private var borderCircleTransform: CircleTransformation? = null
    /**
     * One id per visit, passed to every checkout analytics call and to CheckoutActivity so their
     * events can be joined.
     */
    private lateinit var checkoutAnalyticsId: UUID

    /**
     * Set only in onCreate from the intent. If the extra is missing it stays uninitialized and
     * onViewCreated returns before anything reads it. It is internal so helpers such as
     * CarDetailFragmentRatingsBreakdownClick can read the car id.
     */
    internal lateinit var inputModel: CarDetailInput

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires. It receives the result of the screen that
     * startCarAvailabilityActivity opens; a non-OK result or a missing result extra changes
     * nothing.
     */
    private val carAvailabilityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val result: CarAvailabilityResult? =
                    activityResult.data?.getParcelableExtra("EXTRA_CAR_AVAILABILITY_RESULT")
                result?.let { carAvailabilityResult ->
                    viewModel.onCarAvailabilityResult(
                        carAvailabilityResult,
                        inputModel.getCarId(),
                        inputModel.getUse()
                    )

                    displayWarnings(carAvailabilityResult.warnings)

                    // Checkout continues at once only when the chosen times come back without
                    // warnings; otherwise the user stays here and the banner shows the first
                    // warning.
                    if (carAvailabilityResult.warnings.isNullOrEmpty()) {
                        startCheckoutActivity()
                    }
                }
            }
        }

    /**
     * Assigned in onCreateView; checkCarStatusIsUber shows or hides it.
     */
    private lateinit var driveWithUberLayout: ConstraintLayout

    /**
     * Runs after onViewCreated and before onStart, so mapFragment already exists when onStart
     * calls getMapAsync.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mapFragment = ViewUtil.addMapFragment(this, requireView().findViewById<FrameLayout>(R.id.car_profile_map_holder), configs, true)
    }

    /**
     * Attached to the acknowledgements list in onViewCreated and filled by initRules.
     */
    private val acknowledgementAdapter = CarRuleAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks any sign-in started from this screen as coming from the car profile.
        authAnalytics.source = AuthAnalytics.AuthSource.CAR_PROFILE
        // Kept for initFeatures, which inflates feature rows long after onCreateView returns.
        this.inflater = inflater

        val view = inflater.inflate(R.layout.fragment_car_detail, container, false)

        // loadOwnerPhoto dereferences this with !!. onCreateView runs before onViewCreated and
        // init, so the transformation exists by the time a photo loads.
        borderCircleTransform = CircleTransformation(
            activity,
            R.color.white,
            R.dimen.car_profile_photo_inner_border,
            R.color.white,
            R.dimen.car_profile_photo_outer_border
        )

        driveWithUberLayout = view.findViewById(R.id.drive_with_uber_layout)!!

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recorded once per fragment creation, before the input guard below.
        tagAnalyticsManager.trackScreen(activity, "car_profile_main")

        // A fresh id is made only on first creation; after recreation, the id that
        // onSaveInstanceState stored is reused.
        checkoutAnalyticsId = if (savedInstanceState != null && savedInstanceState.containsKey("checkoutAnalyticsId")) {
            savedInstanceState.getSerializable("checkoutAnalyticsId") as UUID
        } else {
            UUID.randomUUID()
        }

        // The input comes from the activity's intent, not from fragment arguments.
        val intentExtras = requireActivity().intent.getParcelableExtra<CarDetailInput>("carDetailInput")

        if (intentExtras == null) {
            // Guard against the case where we don't have an input to open this fragment with
            activity?.finish()
            // Returning here leaves both inputModel and strain uninitialized; onViewCreated checks
            // inputModel before anything touches either.
            return
        }

        inputModel = intentExtras
        // strainOf must map the use to a strain, because a null result throws here.
        strain = RentalFilter.strainOf(intentExtras.getUse())!!

        // Reads back the "car" entry that onSaveInstanceState writes as JSON. A recreated screen
        // can then render without refetching, and init fetches only while this is null.
        car = if (savedInstanceState != null) ViewUtil.getBundleObject(savedInstanceState, "car", SmallCar::class.java) else null

        val startTime: DateTime? = intentExtras.getStartTime()
        val endTime: DateTime? = intentExtras.getEndTime()
        // Both ends are needed; with only one, the trip time stays unset and the screen shows its
        // select-times state. The quote request sends the use uppercased with Locale.ROOT, so the
        // result does not depend on the device locale, while setTripTime gets the use unchanged.
        if (startTime != null && endTime != null) {
            viewModel.setTripTime(TripTime(startTime, endTime), intentExtras.getCarId(), intentExtras.getUse())
            viewModel.getTripQuote(startTime, endTime, intentExtras.getCarId(), intentExtras.getUse().uppercase(Locale.ROOT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shown here; initCar's failure path hides it again.
        requireView().findViewById<View>(R.id.car_detail_main_wrapper)!!.visibility = View.VISIBLE

        val linearLayoutManager = LinearLayoutManager(activity)
        // The adapter is attached before the input guard, so the list is set up even when the
        // screen is about to close.
        requireView().findViewById<RecyclerView>(R.id.list_acknowledgements)!!.apply {
            layoutManager = linearLayoutManager
            adapter = acknowledgementAdapter
        }

        if (!::inputModel.isInitialized) {
            // Guard against the case where we don't have an input to open this fragment with
            return
        }

        // init needs the view, so it runs here rather than in onCreate. The observers below then
        // react to what onCreate and init asked the view model for.
        init()

        viewModel.tripTime.observe(viewLifecycleOwner) { tripTime ->
            if (tripTime != null) {
                requireView().findViewById<TextView>(R.id.tv_start_time)!!.text = tripTime.startsAt.formatDate()
                requireView().findViewById<TextView>(R.id.tv_start_time)!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.system_graphite_base))
                requireView().findViewById<TextView>(R.id.tv_end_time)!!.text = tripTime.endsAt.formatDate()
                requireView().findViewById<TextView>(R.id.tv_end_time)!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.system_graphite_base))
            }
            // Example: when not rebooking, a null trip time gives the select-times label and a set
            // one gives select.
            initButton(tripTime != null)
        }

        // Each early-time model shows an indefinite snackbar with the suggested start and the time
        // difference; its action asks the view model to move the trip to that time.
        viewModel.earlyTripTimeModel.observeEventValue(viewLifecycleOwner) { earlyTripTimeModel ->
            val string = getString(
                R.string.early_trip_time_update_template,
                earlyTripTimeModel.startTime.formatDate(),
                earlyTripTimeModel.timeDifferenceText
            )
            val snackbar = Snackbar.make(
                requireView().findViewById<CoordinatorLayout>(R.id.snackbar_container),
                string,
                Snackbar.LENGTH_INDEFINITE
            )
            SnackbarUtils.applyColors(snackbar, R.color.white, R.color.slate)

            snackbar.setAction(R.string.update_time_button_text) {
                viewModel.updateEarlyTime(earlyTripTimeModel)
            }

            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.early_trip_time_action))

            snackbar.show()
        }

        // Every price the view model posts goes through initPrice(Float), which picks the total or
        // per-hour template from whether a trip time is set.
        viewModel.totalPrice.observe(viewLifecycleOwner) { totalPrice ->
            initPrice(totalPrice)
        }

        // carZone!! requires the view model to post a non-null zone. The dialog appears only when
        // the redirections flag is on and the zone lies in a redirection area, and
        // showRedirectionDialog keeps it from stacking.
        viewModel.carZone.observe(viewLifecycleOwner) { carZone ->
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.INTEGRATION_MVP_CLIENT_REDIRECTIONS)) {
                if (CarZoneHelper.isZoneInRedirectionArea(carZone!!)) {
                    showRedirectionDialog()
                }
            }
        }
        // The empty observer keeps this LiveData observed for the view's lifetime;
        // startCarAvailabilityActivity reads its current value.
        viewModel.datePickerConstraints.observe(viewLifecycleOwner) { }
        // The rating row gets a click handler only when the view model posts true; false leaves it
        // unclickable.
        viewModel.showRatingBreakdownArrow.observe(viewLifecycleOwner) { showArrow ->
            if (showArrow) {
                val ratingsLayout = requireView().findViewById<ConstraintLayout>(R.id.rating_clickable)
                ratingsLayout!!.onClick {
                    CarDetailFragmentRatingsBreakdownClick(this).invoke(ratingsLayout)
                }
            }
        }

        viewModel.showIneligibleToRentDialog.observe(viewLifecycleOwner) {
            ineligibleToRentOkayDialog.show(
                R.string.mvr_ineligible_to_rent_dialog_title,
                R.string.mvr_ineligible_to_rent_message
            )
        }

        // Each emission re-enables the select button, but the times row comes back only when time
        // selection is enabled for this input.
        viewModel.enableSelectButton.observe(viewLifecycleOwner) {
            this.view?.findViewById<MaterialButton>(R.id.select_button)?.isEnabled = true
            if (isTimeSelectionEnabled()) {
                this.view?.findViewById<LinearLayout>(R.id.section_car_detail_times)?.isEnabled = true
            }
        }

        // The times row starts disabled, so taps on it are ignored until enableSelectButton emits.
        // The arrow hint appears only when time selection is enabled.
        requireView().findViewById<LinearLayout>(R.id.section_car_detail_times)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.time_selection_arrow)?.showIf(isTimeSelectionEnabled())

        // startCheckout(true) asks for the availability screen instead of going straight to
        // checkout when a trip time is already set.
        requireView().findViewById<LinearLayout>(R.id.section_car_detail_times)!!.onClick {
            if (context != null) {
                startCheckout(true)
            }
        }

        // A rollout phase of 1 or more shows the global post-launch dialog each time the view is
        // created; a missing flag value shows nothing.
        val phase = launchDarklyManager.getIntFlag(FeatureFlag.INTEGRATION_FULL_ROLLOUT_PHASE)
        if (phase != null) {
            if (phase.toInt() >= 1) {
                showRedirectionDialog(RedirectionDialog.Companion.RedirectionType.GUEST_GLOBAL_POST_LAUNCH_INFO_TYPE)
            }
        }
    }

    /**
     * After an account merge, the checkout checks start over from the linked-identity lookup.
     */
    override fun onRedirectAfterAccountMerged() {
        verifyUser()
    }

    @Subscribe
    override fun onAccountActionRequiredListener(event: AccountActionRequiredEvent?) {
        super.onAccountActionRequiredListener(event)
    }

    /**
     * Renders what the input already carries before the car is fetched, so the photo, name, spec
     * and price show at once; refresh later overwrites them from the full car where it has values.
     */
    private fun init() {
        viewModel.getCarDetail(inputModel.getCarId())

        loadCarPhoto(inputModel.getCarPhotoUrl())

        // With the flag on, the owner photo comes from the view model. With it off, it comes from
        // the input here, or from the car in refresh when the input has none.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.REFACTOR_CAR_OWNER_PHOTO)) {
            viewModel.ownerPhotoUrl.observe(viewLifecycleOwner) { ownerPhotoUrl: String? ->
                loadOwnerPhoto(ownerPhotoUrl)
            }
        } else {
            inputModel.getCarOwnerPhotoUrl()?.let {
                loadOwnerPhoto(inputModel.getCarOwnerPhotoUrl())
            }
        }
        viewModel.warnings.observe(viewLifecycleOwner) { warnings: List<Warning>? ->
            displayWarnings(warnings)
        }
        // With a trip time, the subtotal wins when progressive pricing disclosure is on and a
        // subtotal exists, otherwise the total is used. With neither, only a crash-report message
        // is logged and no price is set. Without a trip time, the hourly price is used if present.
        // isTimeSelected reads the view model, for example the trip time that onCreate set from
        // the intent.
        if (isTimeSelected()) {
            if (FeatureFlags.isProgressivePricingDisclosureEnabled() && inputModel.getSubtotalPrice() != null) {
                viewModel.setTotalPrice(inputModel.getSubtotalPrice()!!)
            } else if (inputModel.getTotalPrice() != null) {
                viewModel.setTotalPrice(inputModel.getTotalPrice()!!)
            } else {
                CrashReporter.logMessage(
                    "There was a problem showing the Price. totalPrice = ${inputModel.getTotalPrice()} && subTotalPrice = ${inputModel.getSubtotalPrice()}"
                )
            }
        } else {
            inputModel.getPriceHourly()?.let {
                viewModel.setTotalPrice(it)
            }
        }

        setCarName(inputModel.getCarName())
        setupCarSpec(inputModel.getCarYear(), inputModel.getCarMake(), inputModel.getCarModel())

        // When another activity started this one for a result, selecting only returns RESULT_OK to
        // it; otherwise the full checkout flow starts.
        requireView().findViewById<MaterialButton>(R.id.select_button)!!.onClick {
            val activity = activity ?: return@onClick
            if (activity.callingActivity != null) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                startCheckout()
            }
        }

        // Opens a help-request form in the browser. The car name, URL-encoded, is added only once
        // the full car is loaded.
        requireView().findViewById<TextView>(R.id.button_report_listing)!!.onClick {
            val uri = StringBuilder().apply {
                append("https://help.carsharing.example/hc/en-us/requests/new?ticket_form_id=360005407794")
                append("&tf_subject=Report+a+Car+Listing")
                append("&tf_1500004326142=report_content_or_listing")
                if (car?.car_name != null) {
                    append("&tf_360026600954=")
                    append(Uri.encode(car?.car_name))
                }
            }.toString()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        }

        // Fetches only when no saved car was restored; refresh below returns at once while the car
        // is still null.
        if (car == null) {
            initCar(inputModel.getCarId())
        }

        refresh()
    }

    /**
     * Rebooking is checked first, so a rebooking shows the next label whether or not a trip time
     * is set.
     */
    private fun initButton(isTripTimeSet: Boolean) = when {
        inputModel.getRebooking() -> requireView().findViewById<MaterialButton>(R.id.select_button)!!.setText(R.string.next)

        isTripTimeSet -> requireView().findViewById<MaterialButton>(R.id.select_button)!!.setText(R.string.select)

        else -> requireView().findViewById<MaterialButton>(R.id.select_button)!!.setText(R.string.select_times)
    }

    /**
     * Fetches the full SmallCar for the id and strain. On success it stores the car and redraws
     * through refresh before tracking.
     */
    private fun initCar(carId: String) {
        val callback = object : RetrofitCallback<SmallCar> {
            override fun success(car: SmallCar?) {
                this@CarDetailFragment.car = car
                refresh()
                val carVal = this@CarDetailFragment.car
                val userId = getaroundConnector.userId
                // Car selection is tracked only when both the car and the signed-in user id exist;
                // times and market name go as null when unknown.
                if (carVal != null && userId != null) {
                    checkoutInstrumentation.trackCarSelected(
                        carVal,
                        inputModel.getStartTime()?.let { DateUtils.isoFormatter.print(it) },
                        inputModel.getEndTime()?.let { DateUtils.isoFormatter.print(it) },
                        strain,
                        userId,
                        viewModel.carZone.value?.group?.market?.name
                    )
                }
            }

            override fun failure(error: RetrofitError) {
                // A detached or finishing screen gets no snackbar; otherwise the details are
                // hidden and the error is shown in the snackbar container.
                activity ?: return
                if (activity?.isFinishing == false) {
                    requireView().findViewById<View>(R.id.car_detail_main_wrapper)!!.visibility = View.GONE
                    ViewUtil.showRetrofitErrorSnackbar(activity, requireView().findViewById<CoordinatorLayout>(R.id.snackbar_container), tagAnalyticsManager, error)
                }
            }
        }

        getaroundConnector.getCar(carId, strain, callback)
    }

    /**
     * First shows the distance passed in with the input, then replaces it with one measured from
     * the device's last known location when that location and the car's coordinates both exist.
     */
    private fun initCarLocationText(car: SmallCar?) {
        // -1 marks a missing input distance and hides the label; any other value, such as 1.5, is
        // shown with the miles template.
        val distance = inputModel.getDistance() ?: -1f
        val textView = requireView().findViewById<TextView>(R.id.car_distance)
        if (distance != -1f) {
            textView!!.text = getString(R.string.car_profile_distance_in_miles, distance)
        } else {
            textView!!.hide()
        }

        fusedLocationManager.getLastLocation(onSuccess = { location: Location? ->
            val carLatitude = car?.latitude
            val carLongitude = car?.longitude
            if (location != null && carLatitude != null && carLongitude != null) {
                // distanceBetween writes the result in meters into results[0]. The location may
                // arrive after the view is destroyed, hence the view? lookup below.
                val results = FloatArray(1)
                Location.distanceBetween(
                    location.latitude,
                    location.longitude,
                    carLatitude.toDouble(),
                    carLongitude.toDouble(),
                    results
                )
                // Location reports meters, the label shows miles
                view?.findViewById<TextView>(R.id.car_distance)?.apply {
                    // Example: 3218.688 meters / 1609.344 = 2.0 miles.
                    text = getString(R.string.car_profile_distance_in_miles, results[0] / 1609.344f)
                    show()
                }
            }
        })
    }

    private fun initFeatures() {
        // Features arrive as one comma-separated string, and a blank or missing string hides the
        // section. dropLastWhile removes trailing empty entries, so "A,B," becomes [A, B].
        val featureList = car?.features?.takeIf { it.isNotBlank() }?.split(",")?.dropLastWhile { it.isEmpty() }?.toTypedArray()

        if (featureList == null) {
            requireView().findViewById<LinearLayout>(R.id.features)!!.hide()
        } else {
            requireView().findViewById<LinearLayout>(R.id.features)!!.apply {
                show()
                removeAllViews()
                // With attachToRoot set to true, inflate returns the features layout itself rather
                // than the header, so the rows below are added to the features layout after the
                // header.
                val headerView = inflater!!.inflate(R.layout.car_profile_header, this, true) as ViewGroup
                headerView.findViewById<TextView>(R.id.car_profile_header)!!.setText(R.string.features)

                // Features fill two columns per row, stepping by two: three features give rows A|B
                // and C|empty.
                var i = 0
                while (i < featureList.size) {
                    // Rows are inflated against the features layout only for layout params and are
                    // attached by addView below.
                    val rowView = inflater!!.inflate(
                        R.layout.car_profile_feature,
                        requireView().findViewById<LinearLayout>(R.id.features),
                        false
                    )
                    rowView.findViewById<TextView>(R.id.car_profile_left_feature)!!.text = featureList[i]
                    if (i + 1 < featureList.size) {
                        rowView.findViewById<TextView>(R.id.car_profile_right_feature)!!.text = featureList[i + 1]
                    }
                    headerView.addView(rowView)
                    i += 2
                }
            }
        }
    }

    /**
     * Fills the price label from the input or the car before any quote arrives. Rebooking shows
     * the zero-change text. Without a trip time, the input's hourly price wins over the car's, and
     * with neither the label is hidden. With a trip time the label is left to the totalPrice
     * observer.
     */
    private fun initPrice() = when {
        inputModel.getRebooking() -> {
            requireView().findViewById<TextView>(R.id.rental_price)!!.apply {
                text = getString(R.string.rebooking_zero_price_change)
                show()
            }
        }

        !isTimeSelected() -> {
            requireView().findViewById<TextView>(R.id.rental_price)!!.show()
            when {
                inputModel.getPriceHourly() != null -> {
                    val price = FormatUtils.formatPrice(inputModel.getPriceHourly()!!)
                    requireView().findViewById<TextView>(R.id.rental_price)!!.text =
                        getString(R.string.price_per_hour_template_without_symbol, price)
                }

                car?.price_hourly != null -> {
                    val price = FormatUtils.formatPrice(car?.price_hourly!!)
                    requireView().findViewById<TextView>(R.id.rental_price)!!.text =
                        getString(R.string.price_per_hour_template_without_symbol, price)
                }

                else -> {
                    requireView().findViewById<TextView>(R.id.rental_price)!!.hide()
                }
            }
        }

        else -> {}
    }

    /**
     * Renders a price the view model posted, formatted by FormatUtils.formatPrice. Example: 45.0
     * uses the total template when a trip time is set and the per-hour template when it isn't;
     * rebooking ignores the number and shows the zero-change text.
     */
    private fun initPrice(price: Float) {
        val priceView = requireView().findViewById<TextView>(R.id.rental_price)
        priceView!!.show()
        if (inputModel.getRebooking()) {
            priceView!!.text = getString(R.string.rebooking_zero_price_change)
        } else {
            val template = if (isTimeSelected()) R.string.car_profile_price else R.string.price_per_hour_template_without_symbol
            priceView!!.text = getString(template, FormatUtils.formatPrice(price))
        }
    }

    // The car rules acknowledge text views (short summary)
    private fun initRules() {
        // Only rules with both details and a short summary are listed; if none qualify, or the car
        // is unloaded, the list is hidden.
        val draleVio = car?.rules
            ?.filter { it.details != null && it.short_summary != null } ?: emptyList()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_acknowledgements)
        if (draleVio.isEmpty()) {
            recyclerView!!.hide()
        } else {
            recyclerView!!.show()
            acknowledgementAdapter.setDraleVio(draleVio)
        }
    }

    private fun isRideshare(): Boolean {
        // True for any use whose text contains RIDESHARE, such as the weekly use that
        // refreshCalendar checks.
        return inputModel.getUse().contains("RIDESHARE")
    }

    /**
     * True when the view model holds any trip time, whether it came from the intent, an early-time
     * update or the availability result.
     */
    private fun isTimeSelected() = viewModel.tripTime.value != null

    /**
     * Always enabled when searches default to no times; otherwise enabled only when the input came
     * with neither a start nor an end time.
     */
    private fun isTimeSelectionEnabled(): Boolean {
        return if (TripSearchSettings.isDefaultNoSearchTimes()) {
            true
        } else {
            inputModel.getStartTime() == null && inputModel.getEndTime() == null
        }
    }

    /**
     * A null URL leaves the placeholder, and refresh retries with the car's photo when the input
     * had none. Taps are tracked as image position 0, not zoomed.
     */
    private fun loadCarPhoto(url: String?) {
        if (url == null) {
            return
        }
        requireView().findViewById<ProportionalImageView>(R.id.car_photo)!!.apply {
            setImageUrl(url)
            val data = ProductsImageAnalyticsData(getaroundConnector.userId, inputModel.getCarId(), url, 0, false)
            setOnClickListener {
                loadCarPhotoClick(data)
            }
        }
    }

    /**
     * Does nothing until the full car is loaded, because the viewer gets the car's photo URL list.
     */
    private fun loadCarPhotoClick(data: ProductsImageAnalyticsData) {
        car?.let {
            carInstrumentation.trackProductImageClicked(data)
            val intent = Intent(activity, PhotoViewerActivity::class.java)
            intent.putExtra("photoUrls", it.cdn_photo_urls)
            intent.putExtra("carId", inputModel.getCarId())
            startActivity(intent)
        }
    }

    /**
     * A null URL changes nothing. Otherwise the image is requested at the square owner-photo size,
     * resized and center-cropped to it by Picasso, then given the circular border.
     */
    private fun loadOwnerPhoto(ownerPhotoUrl: String?) {
        if (ownerPhotoUrl == null) {
            return
        }
        requireView().findViewById<ImageView>(R.id.owner_photo)!!.show()
        val size = activity!!.resources.getDimensionPixelSize(R.dimen.owner_photo_size)
        val uri = ViewUtil.getResizedImageUrl(ownerPhotoUrl, size, size)
        val requestCreator: RequestCreator = Picasso.get()
            .load(uri)
            .resize(size, size)
            .centerCrop()
            .placeholder(R.drawable.car_profile_photo_placeholder)
        requestCreator.transform(borderCircleTransform!!).into(requireView().findViewById<ImageView>(R.id.owner_photo))
    }

    /**
     * When no merge is needed, a selected trip time goes straight to checkout unless availability
     * was asked for; otherwise the availability screen opens.
     */
    private fun onAccountActionRequiredCallback(goToAvailability: Boolean): MergeAccountConnector.MergeRequiredCallback =
        object : AccountActionRequiredCallback() {
            override fun onNotRequired(user: User) {
                if (isTimeSelected() && !goToAvailability) {
                    startCheckoutActivity()
                } else {
                    startCarAvailabilityActivity()
                }
            }
        }

    /**
     * Called with this fragment from onStart's getMapAsync. The overlay is rebuilt on each start.
     * If the car is already loaded it is drawn now; otherwise refresh draws it once initCar
     * succeeds.
     */
    private fun onStartMap(fragment: CarDetailFragment, googleMap: GoogleMap) {
        fragment.map = googleMap
        googleMap.uiSettings.isMapToolbarEnabled = false
        fragment.map!!.setupDefaults()
        // A map tap opens the full map screen with the car as JSON, its parking label, the strain
        // and the distance text currently shown.
        fragment.map!!.setOnMapClickListener {
            analyticsManager.recordEvent(AnalyticsEvent.CHECKOUT_CAR_DETAILS_LOCATION_BUTTON_TAPPED)
            val intent = Intent(activity, CarMapActivity::class.java)
            intent.putExtra("car", AppConstants.gson.toJson(car))
            intent.putExtra("parking", carParkingText(car!!))
            intent.putExtra("strain", strain)
            intent.putExtra("distance", requireView().findViewById<TextView>(R.id.car_distance)!!.text)
            startActivity(intent)
        }
        fragment.carMap = ParkingMapOverlay(
            activity!!,
            clock,
            fragment.map,
            ParkingMapOverlay.Style.CAR_PROFILE
        )
        if (fragment.car != null) {
            fragment.refreshMap()
        }
    }

    private fun carParkingText(car: SmallCar): String {
        // Reserved parking mode wins over location type; an empty or unrecognised type falls back
        // to the generic parking label.
        val parkingRes = if (car.parking_mode == "getaround reserved") {
            R.string.parking_mode_getaround_reserved
        } else if (!TextUtils.isEmpty(car.parking_location_type)) {
            when (car.parking_location_type) {
                "street" -> R.string.parking_location_type_street
                "driveway" -> R.string.parking_location_type_driveway
                "valet" -> R.string.parking_location_type_valet
                "surface lot" -> R.string.parking_location_type_surface_lot
                "garage" -> R.string.parking_location_type_garage
                else -> R.string.parking
            }
        } else {
            R.string.parking
        }
        return context!!.getString(parkingRes)
    }

    /**
     * Receives a function that maps the car's real coordinates to the ones to display. A null
     * result draws nothing, but the parking label at the end is still set. Returns at once while
     * the car is unloaded.
     */
    private val antiTheftRandomizerObserver = Observer<(Coordinates2) -> Coordinates2?> { randomizerPositionFunction ->
        val currentCar = car ?: return@Observer

        // refreshMap registers this observer only when the car has both latitude and longitude.
        val carLocation = Coordinates2.fromSmallCar(currentCar)!!
        val randomizedCarLocation = randomizerPositionFunction.invoke(carLocation)

        if (randomizedCarLocation != null) {
            val longitude = randomizedCarLocation.longitude
            val latitude = randomizedCarLocation.latitude
            carMap?.showLocation(latitude, longitude, null, isRideshare())

            // With anti-theft on, a radius circle is drawn instead of an exact marker.
            if (antiTheftViewModel.antiTheftEnabled.value == true) {
                AppLogger.log("Anti-Theft enabled for ($longitude, $latitude) from $carLocation")
                carMap?.let { map ->
                    // At least a quarter mile radius, drawn as a diameter
                    val radius = currentCar.parking_radius ?: 0.0f
                    // Example: parking_radius 0.1 draws 0.5, 0.4 draws 0.8, and a missing radius
                    // draws 0.5.
                    map.drawRadius(maxOf(radius, 0.25f) * 2)
                }
            } else if (CarZoneHelper.isNotStreetFloating(currentCar)) {
                carMap?.drawMarker()
            } else {
                carMap?.let { map ->
                    val radius = currentCar.parking_radius ?: 0.0f
                    map.drawRadius(radius)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.car_profile_upper_s)!!.text = carParkingText(currentCar)
    }

    override fun onStart() {
        super.onStart()
        // The map is requested again on every start because onStop clears the overlay.
        this.mapFragment?.getMapAsync { googleMap ->
            onStartMap(this, googleMap)
        }
    }

    override fun onStop() {
        // Clears the overlay while stopped; onStart builds a new one through onStartMap.
        carMap?.clear()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        // Reruns doMvrCheck to refresh the select button after coming back to the screen; before
        // the car loads, refresh does this instead.
        if (car != null) {
            enableSelectedButton()
        }

        activity?.intent?.let { intent ->
            if (intent.getBooleanExtra("fromWidget", false)) {
                analyticsManager.recordEvent(
                    AnalyticsEvent.ANDROID_WIDGET_CAR_DETAILS_BUTTON_TAPPED,
                    mutableMapOf(AnalyticsProperty.CAR_ID to inputModel.getCarId())
                )
                // Removing the extra keeps later resumes from recording the widget tap again.
                intent.removeExtra("fromWidget")
            }
        }

        // Visits that came from search record the screen on every resume, not just the first.
        if (inputModel.getSource() == AnalyticsCategory.SEARCH.categoryName) {
            val logData = mutableMapOf(
                AnalyticsProperty.CAR_ID to inputModel.getCarId(),
                AnalyticsProperty.USE to inputModel.getUse()
            )
            analyticsManager.recordScreen(AnalyticsScreen.CHECKOUT_CAR_DETAILS, logData)
        }
    }

    /**
     * Redraws every section from the full car; it does nothing while the activity is gone or
     * finishing or the car is unloaded.
     */
    private fun refresh() {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }
        if (car == null) {
            return
        }

        val intent = requireActivity().intent
        // The car's photos are only fallbacks for values the input lacked, and refresh skips the
        // owner photo and name fallbacks for rideshare uses.
        if (inputModel.getCarPhotoUrl() == null) {
            loadCarPhoto(car!!.cdn_photo_url)
        }
        if (!launchDarklyManager.isFlagEnabled(FeatureFlag.REFACTOR_CAR_OWNER_PHOTO)) {
            if (inputModel.getCarOwnerPhotoUrl() == null && !isRideshare()) {
                loadOwnerPhoto(car!!.cdn_owner_photo)
            }
        }
        setCarName(car?.car_name)
        setupCarSpec(car?.year, car?.make, car?.model)

        updateRating()

        if (inputModel.getCarOwnerName() == null && !isRideshare()) {
            requireView().findViewById<TextView>(R.id.car_profile_owner_name)!!.apply {
                text = getString(R.string.owner_name, car!!.owner_name)
                show()
            }
        }

        // The no-argument initPrice only writes the hourly or rebooking text, so a set trip time
        // keeps the price the observer showed.
        initPrice()

        initRules()

        if (car?.information.isNullOrBlank()) {
            requireView().findViewById<ConstraintLayout>(R.id.car_detail_description)!!.hide()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.car_detail_description)!!.show()
            requireView().findViewById<TextView>(R.id.car_profile_information)!!.text = car?.information
        }
        initFeatures()

        initCarLocationText(car)

        // The container shows even before a map is ready; refreshMap draws only once the overlay
        // exists too.
        requireView().findViewById<LinearLayout>(R.id.map_container)!!.show()
        refreshMap()

        refreshCalendar(intent)

        // The button label and doMvrCheck run last, once the car is in place.
        initButton(isTimeSelected())
        enableSelectedButton()
        checkCarStatusIsUber()
    }

    private fun updateRating() {
        // Behind a flag. The summary comes from the input's rating info, not from the fetched car.
        // Stars show the average and review count, Hidden shows the new tag, NoReviews shows the
        // no-reviews tag, and Unavailable hides the whole row.
        if (!launchDarklyManager.isFlagEnabled(FeatureFlag.SHOW_RATINGS_IN_CAR_DETAIL)) {
            return
        }
        val rating = RatingSummary.fromRatingInfo(inputModel.getRatingInfo())
        val ratingClickable = requireView().findViewById<ConstraintLayout>(R.id.rating_clickable)
        val ratingGroup = requireView().findViewById<Group>(R.id.rating_group)
        val ratingNew = requireView().findViewById<TextView>(R.id.rating_new)
        val ratingNoReviews = requireView().findViewById<Tag>(R.id.rating_no_reviews)
        if (rating is RatingSummary.Stars) {
            ratingClickable!!.show()
            ratingGroup!!.show()
            ratingNew!!.hide()
            ratingNoReviews!!.hide()
            view?.findViewById<TextView>(R.id.rating_average)?.text = rating.numStars.toString()
            view?.findViewById<TextView>(R.id.rating_reviews_count)?.text =
                getString(R.string.rating_reviews_num_template, rating.numReviews)
        } else if (rating == RatingSummary.Hidden) {
            ratingClickable!!.show()
            ratingGroup!!.hide()
            ratingNew!!.show()
            ratingNoReviews!!.hide()
        } else if (rating == RatingSummary.NoReviews) {
            ratingClickable!!.show()
            ratingGroup!!.hide()
            ratingNew!!.hide()
            ratingNoReviews!!.show()
        } else if (rating == RatingSummary.Unavailable) {
            ratingGroup!!.hide()
            ratingNew!!.hide()
            ratingNoReviews!!.hide()
            ratingClickable!!.hide()
        }
    }

    private fun checkCarStatusIsUber() {
        // The rideshare section follows the strain: a rideshare strain shows it and any other
        // hides it.
        if (StrainParser.isRideshare(strain)) {
            driveWithUberLayout.visibility = View.VISIBLE
        } else {
            driveWithUberLayout.visibility = View.GONE
        }
    }

    private fun refreshCalendar(intent: Intent) {
        // The calendar is skipped for the weekly rideshare use and when the hide-calendar flag is
        // on. Day cells get the full calendar height minus the day label, so 200 px minus 40 px
        // leaves 160 px.
        if (inputModel.getUse() != "RIDESHARE_UBER_WEEKLY" &&
            !launchDarklyManager.isFlagEnabled(FeatureFlag.HIDE_CAR_CALENDAR_IN_CHECKOUT)
        ) {
            requireView().findViewById<LinearLayout>(R.id.calendar_container)!!.show()
            val calendarLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
            val recyclerView = requireView().findViewById<AutofitRecyclerView>(R.id.car_profile_schedule_recycler_view)
            recyclerView!!.layoutManager = calendarLayoutManager
            val fullCalendarViewHeightPx = resources.getDimensionPixelSize(R.dimen.car_profile_calendar_height)

            val labelHeightPx = resources.getDimensionPixelSize(R.dimen.car_profile_calendar_day_label_height)
            val calendarDayAdapter = CarProfileCalendarDayAdapter(CarAvailabilityCalendar(car!!, viewModel.tripTime.value?.startsAt, viewModel.tripTime.value?.endsAt), clock, fullCalendarViewHeightPx - labelHeightPx)
            // A pool size of zero for view type 0 keeps no scrapped day cells for reuse.
            recyclerView!!.recycledViewPool.setMaxRecycledViews(0, 0)
            recyclerView!!.adapter = calendarDayAdapter
            recyclerView!!.setLayoutManager(calendarLayoutManager)
            recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            requireView().findViewById<View>(R.id.car_detail_main_wrapper)!!.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.calendar_container)!!.hide()
        }
    }

    private fun refreshMap() {
        // Called from both refresh and onStartMap; whichever of the car and the overlay arrives
        // last does the drawing.
        if (car == null || carMap == null) {
            return
        }
        car?.let {
            if (it.latitude != null && it.longitude != null) {
                // LiveData ignores a repeat observe with the same observer object and owner, so
                // repeated refreshes don't stack observers.
                antiTheftViewModel.randomizerLiveData.observe(viewLifecycleOwner, antiTheftRandomizerObserver)
            }
        }

        // With no market on the input, the anti-theft state isn't updated.
        inputModel.getMarket()?.let { marketId ->
            antiTheftViewModel.updateAntiTheft(marketId)
        }
    }

    private fun setCarName(name: String?) {
        // A null name keeps the activity's current title.
        if (name != null) {
            activity?.title = name
        }
    }

    private fun setupCarSpec(carYear: String?, carMake: String?, carModel: String?) {
        // All three parts are needed; if any one is missing, the spec line is hidden.
        if (carYear != null && carMake != null && carModel != null) {
            val carSpecTextView = requireView().findViewById<TextView>(R.id.car_spec)
            carSpecTextView!!.show()
            carSpecTextView!!.text = getString(R.string.car_spec, carYear, carMake, carModel)
        } else {
            requireView().findViewById<TextView>(R.id.car_spec)!!.hide()
        }
    }

    private fun startCheckout(goToAvailability: Boolean = false) {
        // If its a user's own car, show dialog
        if (ViewUtil.showOwnCarDialog(requireActivity().supportFragmentManager, getaroundConnector.userId, car)) {
            return
        }

        // Buttons stay disabled until doMvrCheck re-enables them, so a second tap can't start the
        // flow twice.
        disableComponents()
        verifyUser(goToAvailability)
    }

    private fun disableComponents() {
        view?.findViewById<MaterialButton>(R.id.select_button)?.isEnabled = false
        view?.findViewById<LinearLayout>(R.id.section_car_detail_times)?.isEnabled = false
    }

    private fun enableSelectedButton() {
        // Enables nothing itself. It reruns the view model's doMvrCheck for the use, whose outcome
        // arrives through the enableSelectButton or showIneligibleToRentDialog observers.
        viewModel.doMvrCheck(inputModel.getUse())
    }

    private fun getEventProperties(): Map<AnalyticsProperty, String> =
        mapOf(
            AnalyticsProperty.CAR_ID to inputModel.getCarId(),
            AnalyticsProperty.START_TIME to inputModel.getStartTime()?.let { DateUtils.isoFormatter.print(it) },
            AnalyticsProperty.END_TIME to inputModel.getEndTime()?.let { DateUtils.isoFormatter.print(it) },
            AnalyticsProperty.RENTAL_COST to (viewModel.totalPrice.value ?: -1f).toString(),
            AnalyticsProperty.USE to inputModel.getUse()
        ).filterNonNullValues().toMap()

    /**
     * Passes the linked identities to handleStartCheckout; a success with a null list throws at
     * the !!, and errors go to handleErrors.
     */
    private fun checkAccountProvidersLinkedCallBack(goToAvailability: Boolean): SwaggerCallback<List<OnlineIdentification>> =
        object : SwaggerCallback<List<OnlineIdentification>> {
            override fun success(response: List<OnlineIdentification>?) {
                handleStartCheckout(response!!, goToAvailability)
            }

            override fun error(error: SwaggerError?) {
                handleErrors(error)
            }

            override fun failure(error: Throwable, isNetworkError: Boolean) {
                handleErrors(error.localizedMessage)
            }
        }

    private fun verifyUser(goToAvailability: Boolean = false) {
        // First step of the checkout checks: fetch the linked identities, after which
        // handleStartCheckout branches on rideshare.
        linkAccountConnector.getOnlineIdentifications(checkAccountProvidersLinkedCallBack(goToAvailability))
    }

    private fun handleStartCheckout(linkedAccountsList: List<OnlineIdentification>, goToAvailability: Boolean) {
        // Rideshare uses may need the re-auth check first; any other use goes straight to the
        // merge check.
        if (isRideshare()) {
            handleStartRideShareCheckout(linkedAccountsList, goToAvailability)
        } else {
            mergeAccountConnector.checkMergeRequired(onAccountActionRequiredCallback(goToAvailability))
        }
    }

    private fun handleStartRideShareCheckout(linkedAccountsList: List<OnlineIdentification>, goToAvailability: Boolean) {
        // With the force-OAuth flag on, the re-auth view model's outcomes are observed and
        // vm.check runs with the linked accounts. With it off, this is the same merge check as
        // other uses.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.FORCE_UBER_OAUTH)) {
            val vm = uberReAuthViewModel

            val loadingOverlay = activity?.findViewById<View>(R.id.uber_re_auth_loading_overlay)
            vm.showSpinner.observeEventValue(viewLifecycleOwner) { isLoading: Boolean ->
                loadingOverlay?.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
            vm.errorStrings.observeEventValue(viewLifecycleOwner) {
                handleErrors(it)
            }
            vm.errors.observeEventValue(viewLifecycleOwner) {
                handleErrors(it)
            }
            vm.mergeRequired.observeEventValue(viewLifecycleOwner) {
                handleUserActionRequired(it)
            }
            // Dismissing the bottom sheet reruns doMvrCheck so the disabled buttons can come back.
            vm.bottomSheetDismissed.observeEvent(viewLifecycleOwner) {
                enableSelectedButton()
            }
            // The dialog's primary button starts the OAuth screen with request code 1069, which
            // onActivityResult hands back to the re-auth view model.
            vm.reAuthRequired.observeEvent(this) {
                val myActivity = activity ?: return@observeEvent
                UberReAuthDialogFragment.newInstance(myActivity).apply {
                    setListener(
                        CarDetailFragmentUberOauthListener(this@CarDetailFragment, myActivity)
                    )
                }.show(parentFragmentManager, UberReAuthDialogFragment.getLogTag())
            }
            vm.reAuthNotRequired.observeEvent(viewLifecycleOwner) {
                // Same rule as the merge callback: go to checkout only with a trip time and no
                // request for availability.
                if (isTimeSelected() && !goToAvailability) {
                    startCheckoutActivity()
                } else {
                    startCarAvailabilityActivity()
                }
            }
            vm.checkAgain.observeEvent(viewLifecycleOwner) {
                // Restarts from the identity lookup, without asking for availability.
                verifyUser()
            }
            vm.showSuccess.observeEvent(viewLifecycleOwner) {
                val dialog = MessageDialogFragment.FACTORY.newInstance(
                    R.string.uber_reauth_success_dialog_title,
                    R.string.uber_reauth_success_dialog_msg,
                    R.drawable.ic_dialog_success
                )
                // The success dialog targets this fragment with request code 1070, which
                // onActivityResult turns into startCheckoutActivity.
                dialog.setTargetFragment(
                    this,
                    1070
                )
                dialog.show(
                    parentFragmentManager,
                    TAG_AUTH_SUCCESS
                )
            }
            vm.check(linkedAccountsList)
        } else {
            mergeAccountConnector.checkMergeRequired(onAccountActionRequiredCallback(goToAvailability))
        }
    }

    @Subscribe
    override fun onApiErrorEvent(errorMessage: ErrorMessage) {
        // hideLoadingDialog also reruns doMvrCheck; the message is shown only while the fragment
        // has an activity and a view.
        hideLoadingDialog()
        val activity = activity ?: return
        val view = view ?: return
        SnackbarUtils.makeShortMessage(activity, view, errorMessage.message)
    }

    private fun startCarAvailabilityActivity() {
        // Prefills the availability screen with the car, the current price and any set trip times;
        // the result comes back through carAvailabilityLauncher. The full car must be loaded,
        // because its fields are unwrapped with !!.
        val data = CarAvailabilityInputs(
            inputModel.getUse(),
            car!!.car_id,
            car!!.car_name,
            car?.timezone,
            car!!.price_hourly,
            viewModel.totalPrice.value,
            viewModel.tripTime.value?.let { tripTime ->
                Times(tripTime.startsAt, tripTime.endsAt)
            }
        )

        carAvailabilityLauncher.launch(
            CarAvailabilityActivity.createIntent(
                requireContext(),
                data,
                viewModel.datePickerConstraints.value
            )
        )
    }

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override val layoutId: Int get() = R.layout.fragment_car_detail

    private fun shortSummaryForCarRuleType(carRuleType: CarRuleType): Int = when (carRuleType) {
        CarRuleType.StreetParking -> R.string.car_profile_acknowledge_street_parked
        CarRuleType.PremiumFuel -> R.string.car_profile_acknowledge_premium
        CarRuleType.DieselFuel -> R.string.car_profile_acknowledge_diesel
        CarRuleType.ManualTransmission -> R.string.car_profile_acknowledge_manual
        CarRuleType.PetsAllowed -> R.string.car_profile_acknowledge_pet_friendly
        CarRuleType.PetsNotAllowed -> 0
        CarRuleType.Unknown -> 0
    }

    @Suppress("unused")
    private fun longSummaryForCarRuleType(carRuleType: CarRuleType): Int = when (carRuleType) {
        CarRuleType.StreetParking -> R.string.acknowledge_street_parked
        CarRuleType.PremiumFuel -> R.string.acknowledge_premium
        CarRuleType.DieselFuel -> R.string.acknowledge_diesel
        CarRuleType.ManualTransmission -> R.string.acknowledge_manual
        CarRuleType.PetsAllowed -> R.string.acknowledge_pet_friendly
        CarRuleType.PetsNotAllowed -> 0
        CarRuleType.Unknown -> 0
    }

    private fun getRuleType(policy: CarRule): CarRuleType = when (policy.rule_type) {
        "DIESEL_FUEL" -> CarRuleType.DieselFuel
        "PETS_NOT_ALLOWED" -> CarRuleType.PetsNotAllowed
        "STREET_PARKING" -> CarRuleType.StreetParking
        "MANUAL_TRANSMISSION" -> CarRuleType.ManualTransmission
        "PREMIUM_FUEL" -> CarRuleType.PremiumFuel
        "PETS_ALLOWED" -> CarRuleType.PetsAllowed
        else -> CarRuleType.Unknown
    }

    private fun startCheckoutActivity() {
        if (activity != null && activity?.intent != null) {
            // totalPrice must already hold a value, because it is unwrapped with !!. The tracked
            // view and the checkout intent share the same trip time, zone and analytics id.
            checkoutInstrumentation.trackCarView(
                car,
                inputModel.getUse(),
                viewModel.totalPrice.value!!.toFloat(),
                viewModel.securityDeposit,
                getaroundConnector.userId,
                viewModel.tripTime.value?.startsAt?.let { DateUtils.isoFormatter.print(it) },
                viewModel.tripTime.value?.endsAt?.let { DateUtils.isoFormatter.print(it) },
                viewModel.carZone.value,
                checkoutAnalyticsId
            )

            this.startActivity(
                CheckoutActivity.createIntent(
                    requireContext(),
                    viewModel.tripTime.value,
                    car,
                    inputModel,
                    viewModel.totalPrice.value,
                    viewModel.carZone.value,
                    checkoutAnalyticsId
                )
            )
        }
    }

    override fun fetchData() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        car?.let {
            // Written as JSON under the key that onCreate reads back; an unloaded car is not
            // saved, so the car is fetched again after recreation.
            outState.putString("car", AppConstants.gson.toJson(it))
        }

        outState.putSerializable("checkoutAnalyticsId", checkoutAnalyticsId)
    }

    /**
     * Shared handling for merge checks: errors go to handleErrors, and subclasses only decide what
     * happens when no action is needed.
     */
    abstract inner class AccountActionRequiredCallback : MergeAccountConnector.MergeRequiredCallback {

        override fun onError(error: SwaggerError?) {
            handleErrors(error)
        }

        override fun onError(message: String) {
            handleErrors(message)
        }

        override fun onRequired(user: User) {
            // Only an explicit false from handleUserActionRequired continues the flow as if
            // nothing were required.
            if (handleUserActionRequired(user) == false) {
                onNotRequired(user)
            }
        }

        abstract override fun onNotRequired(user: User)
    }

    override fun showDriverLicenseUserAccountMergeRequiredDialog(
        ixneVoRequestId: String,
        analyticsName: String?,
        analyticsScreen: String?,
        listener: BottomSheetMessageFragment.ButtonClickListener?,
        createNewAccount: Boolean
    ) {
        // Records the merge step as viewed before the dialog opens.
        checkoutStepInstrumentation.trackStepViewed(car, legacyUserProvider.currentUser, CheckoutStep.MERGE_REQUIRED_DRIVER_LICENSE, checkoutAnalyticsId)
        super.showDriverLicenseUserAccountMergeRequiredDialog(ixneVoRequestId, analyticsName, analyticsScreen, listener, createNewAccount)
    }

    override fun showEmailUserAccountMergeRequiredDialog(
        analyticsName: String?,
        analyticsScreen: String?,
        listener: BottomSheetMessageFragment.ButtonClickListener?,
        createNewAccount: Boolean
    ) {
        // Records the email merge step as viewed before delegating to the shared dialog.
        checkoutStepInstrumentation.trackStepViewed(car, legacyUserProvider.currentUser, CheckoutStep.MERGE_REQUIRED_EMAIL, checkoutAnalyticsId)
        super.showEmailUserAccountMergeRequiredDialog(analyticsName, analyticsScreen, listener, createNewAccount)
    }

    private enum class CarRuleType {
        StreetParking,
        PremiumFuel,
        DieselFuel,
        ManualTransmission,
        PetsAllowed,
        PetsNotAllowed,
        Unknown
    }

    @Subscribe
    fun onAccountMergedEventListener(accountMergedEvent: AccountMergedEvent) {
        // A completed merge restarts the checkout checks.
        verifyUser()
    }

    @Subscribe
    fun onSignInWithSecondaryProviderSuccessEvent(authParams: AuthParams) {
        // The loading dialog is hidden first, even when the event is then ignored because the
        // screen is finishing or not resumed.
        hideLoadingDialog()
        val activity = activity ?: return
        if (activity.isFinishing || !isResumed) {
            return
        }

        // Asks the server for the id behind the current token. A match records the identity info
        // and opens checkout; a mismatch shows a provider-specific error dialog.
        userRepo.getMyId(getaroundConnector.authToken, object : SwaggerCallback<UserId> {
            override fun success(userId: UserId?) {
                if (userId?.id == getaroundConnector.userId) {
                    identityInstrumentation.trackIdentityInfoEntered(
                        IdentityAnalyticsData(
                            getaroundConnector.userId,
                            OnboardingStep.CHECKOUT,
                            authParams.authToken,
                            IdentityAnalyticsData.IdentityType.SOCIAL,
                            false
                        )
                    )

                    startCheckoutActivity()
                } else {
                    val dialog = MessageDialogFragment.FACTORY.newInstance(
                        R.string.generic_error,
                        when (authParams.provider) {
                            AuthProvider.FACEBOOK -> R.string.facebook_error_msg
                            AuthProvider.GOOGLE -> R.string.google_error_msg
                            else -> R.string.generic_error
                        }
                    )
                    dialog.showDialogIfNotShown(activity.supportFragmentManager, "Connect Account")
                }
            }

            override fun error(error: SwaggerError?) {
                // Lookup errors are posted as user events rather than shown here.
                getaroundConnector.postUserEvent(error?.message)
            }

            override fun failure(error: Throwable, isNetworkError: Boolean) {
                getaroundConnector.postUserEvent(error.localizedMessage)
            }
        })
    }

    @Subscribe
    override fun onUserAccountLinkRequestedEvent(authCredentials: AuthCredentials) {
        super.onUserAccountLinkRequestedEvent(authCredentials)
    }

    override fun onUserMerged(checkoutStep: CheckoutStep) {
        // Records the merge step as completed for this car under the same analytics id.
        val checkoutStepData =
            CheckoutStepData(
                getaroundConnector.userId,
                inputModel.getCarId(),
                checkoutStep
            )
        checkoutStepInstrumentation.trackStepCompleted(checkoutStepData, checkoutAnalyticsId = checkoutAnalyticsId)
    }

    @Subscribe
    @Suppress("unused_parameter")
    fun onAccountCheckEmailMergeLaterEventListener(mergeLaterEvent: MergeCancelledEvent) {
        // Choosing to merge later reruns doMvrCheck so the select button can come back.
        enableSelectedButton()
    }

    override fun hideLoadingDialog() {
        super.hideLoadingDialog()
        // Each path that hides the loading dialog also reruns doMvrCheck, whose result can
        // re-enable the buttons that showLoadingDialog or startCheckout disabled.
        loadingDialogFragment?.dismiss()
        enableSelectedButton()
    }

    override fun handleAccountMerged() {
        // After a merge, the button state is refreshed and the checkout checks restart.
        enableSelectedButton()
        verifyUser()
    }

    override fun handleEmailSent(activity: Activity, response: IxneVoApi.MergeResponse) {
        // Opens the email-sent confirmation screen with the merge response, tagged with the
        // car-profile auth source.
        startActivity(
            SeldaNorActivity.newIntent(activity, response, AuthAnalytics.AuthSource.CAR_PROFILE)
        )
    }

    override fun handleUserAccountLinked() {
        super.handleUserAccountLinked()
        // Once an account is linked, the checkout checks start over.
        verifyUser()
    }

    private fun displayWarnings(warnings: List<Warning>?) {
        // Only the first warning is shown, its text looked up by labelId in the remote strings; a
        // null or empty list hides the banner.
        if (warnings.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.car_detail_warning_container)!!.visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.car_detail_warning_container)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.car_detail_warning_text_view)
                .text = appStringsResourceManager.getStringResourceByKey(warnings[0].labelId)
        }
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        super.onGetaroundLogout(event)
    }

    @Subscribe
    override fun onSignInCanceledEvent(event: SignInCanceledEvent) {
        // A cancelled sign-in only hides the loading dialog, which also reruns doMvrCheck.
        hideLoadingDialog()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1061 restarts the checks, 1069 comes from the OAuth screen that
        // CarDetailFragmentUberOauthListener starts, and 1070 from the re-auth success dialog. The
        // result code is not checked for any of the three.
        when (requestCode) {
            1061 -> verifyUser()
            1069 -> uberReAuthViewModel.returnedFromOauthFlow()
            1070 -> startCheckoutActivity()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showLoadingDialog(labelResId: Int) {
        super.showLoadingDialog(labelResId)
        // Disables the select button and times row while loading; hideLoadingDialog reruns the
        // check that can re-enable them.
        disableComponents()
    }

    private fun showRedirectionDialog(type: RedirectionDialog.Companion.RedirectionType = RedirectionDialog.Companion.RedirectionType.REDIRECTION_CAR_DETAIL_TYPE) {
        // Shows a new dialog only when none from this fragment is currently showing, so repeated
        // zone or flag triggers don't stack dialogs. The default type is the car-detail
        // redirection.
        if (redirectionDialog?.dialog?.isShowing != true) {
            redirectionDialog = RedirectionDialog.show(type, childFragmentManager)
        }
    }

    override fun onBottomSheetCollisionBtnSecondaryClick() {
        // The secondary collision button reruns doMvrCheck so the select button can come back.
        enableSelectedButton()
    }
}
