/*
 * Runs the renter's car-key screen for one trip: a map with the car's info window and parking
 * overlays, a trip header, lock, unlock and inspection buttons, a no-internet banner, dialogs and
 * snackbars. onCreate reads the trip from the host activity's intent, puts it into the
 * activity-scoped CarKeyViewModel, and registers a RenterCarKeyInteractor and a
 * NetworkStateListener as lifecycle observers. onViewCreated adds the map fragment, subscribes to
 * the view model's LiveData and routes button taps to the interactor, while onStart gets the
 * GoogleMap asynchronously and configures it. Most screen changes flow one way: the interactor or
 * a listener posts to the view model, and an observer here renders the value. Location requests
 * post into viewModel.location, whose observer moves the camera.
 */
package com.raltatia.activity.caraccess

import org.greenrobot.eventbus.Subscribe

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.util.NetworkStateListener
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ImageLoadCallback
import com.raltatia.widget.RoundedCornersTransformation as RoundedTransformation
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import app.carkey.CarKeyStrategyFactory
import app.common.ConnectionState
import app.common.DateUtils
import app.common.LocationHelper
import app.common.LocationPermissions
import app.dialog.DialogConfig
import app.dialog.DialogFactory
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.ext.setOnAnimationEndListener as doOnEnd
import ext.hide
import app.ext.requestFineLocationPermission
import ext.show
import app.ext.toLatLng
import java.util.Locale
import javax.inject.Inject
import app.parking.BleAnalyticsTracker

import app.parking.CarKeySnackbarConfig
import app.parking.CarKeyViewModel
import app.parking.ParkingEvent
import app.parking.ParkingMapView
import app.parking.SnackbarFactory
import support.ujet.CustomerSupportManager
import app.tracking.AnalyticsDialogFactory
import app.trip.TripUseCase
import app.common2.AppConstants as WebLinks

class RenterCarKeyFragment : Hilt_RenterCarKeyFragment() {
    /**
     * Built in setupMap only once the map is ready and an activity is attached, so parking and
     * waypoint values that arrive earlier are skipped through the safe calls. onStop clears it.
     */
    private var mapCameraHelper: ParkingMapView? = null
    /**
     * Holds the latest DialogFactory dialog so that the next carKeyMessages event can dismiss it
     * before showing another.
     */
    private var dialogFragment: DialogFragment? = null
    /**
     * Holds the last non-error snackbar; the callback given to SnackbarFactory for an error
     * snackbar shows this one again.
     */
    private var snackbar: Snackbar? = null
    /**
     * Loaded in setupAnimations; the slide-up's end listener hides the banner, so the banner stays
     * visible while it slides away.
     */
    private lateinit var slideUpAnimation: Animation
    private lateinit var slideDownAnimation: Animation

    private lateinit var networkStateListener: NetworkStateListener
    /**
     * Set from the intent extra in onCreate, false when the extra or activity is missing, and
     * passed both to the interactor and to the inspection intent.
     */
    private var useBleServiceRefactor: Boolean = false

    @Inject lateinit var tripUseCase: TripUseCase
    @Inject lateinit var carKeyStrategyFactory: CarKeyStrategyFactory
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var instrumentation: BleAnalyticsTracker
    @Inject lateinit var connectivityManager: ConnectivityManager
    @Inject lateinit var customerSupportManager: CustomerSupportManager
    @Inject lateinit var bluetoothManager: BluetoothManager
    @Inject lateinit var alertDialogBuilderFactory: AnalyticsDialogFactory
    @Inject lateinit var tripInspectionManager: InspectionRepository
    /**
     * Assigned in onCreate only when the intent carries a trip with an id.
     */
    private lateinit var interactor: RenterCarKeyInteractor
    private var mapFragment: SupportMapFragment? = null
    /**
     * Set in onStart's getMapAsync callback; until then every map call is skipped through the safe
     * call.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Scoped to the host activity, so the interactor writes to the same instance these observers
     * read.
     */
    private val viewModel: CarKeyViewModel by activityViewModels()

    /**
     * postValue lets the listener report from any thread; the renterAction observer then toggles
     * the banner on the main thread.
     */
    private val networkStateCallback: (ConnectionState) -> Unit = {
        viewModel.renterAction.postValue(it)
    }

    /**
     * Guards on visibility keep repeated states from replaying the animation: two NOT_CONNECTED in
     * a row find the banner VISIBLE the second time and do nothing. Hiding starts only the
     * slide-up, and the banner becomes GONE when that animation ends.
     */
    private fun updateNoInternetBanner(show: Boolean) {
        val view = requireView()
        val banner = view.findViewById<FrameLayout>(R.id.layout_no_internet)

        if (show) {
            if (banner.visibility == View.GONE) {
                banner.show()
                banner.startAnimation(slideDownAnimation)
            }
        } else {
            if (banner.visibility == View.VISIBLE) {
                banner.startAnimation(slideUpAnimation)
            }
        }
    }

    /**
     * Takes the first location of a result, posts it, then unregisters itself, so each request
     * gives at most one update; an empty result leaves it registered. onStop also removes it.
     */
    private val locationCallback =
        object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                val location = locationResult.locations?.firstOrNull()
                if (location != null) {
                    viewModel.location.postValue(location)
                    fusedLocationClient.removeLocationUpdates(this)
                }
            }
        }

    private fun showLoading() {
        val view = requireView()
        view.findViewById<ProgressBar>(R.id.progress_loading).show()
    }

    /**
     * Hides the spinner and reveals the content group; showLoading does not hide the group again.
     */
    private fun showContent() {
        val view = requireView()
        view.findViewById<ProgressBar>(R.id.progress_loading).hide()
        view.findViewById<Group>(R.id.group_content).show()
    }

    private fun openBluetoothSettingsScreen() {
        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    /**
     * Passes the string unchanged to ViewUtil.dialPhone; the Phone fob event supplies a number
     * here.
     */
    private fun showMessage(message: String) {
        ViewUtil.dialPhone(activity, message)
    }

    private fun startBluetoothEnableRequest() {
        val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // Code 1065 is matched in onActivityResult, where only RESULT_OK reaches the interactor.
        startActivityForResult(enableIntent, 1065)
    }

    /**
     * Has three paths. GPS off hands over to ViewUtil.requestLocation. A missing fine-location
     * permission requests it with code 100, and onRequestPermissionsResult comes back here.
     * Otherwise it enables the map's location layer, posts the last known location if there is
     * one, and asks for one fresh update, so the camera may move twice.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLocation() {
        if (!configs.isGpsEnabled) {
            ViewUtil.requestLocation(configs, this)
        } else {
            if (configs.hasFineLocationPermission()) {
                LocationHelper.enableIfPermitted(activity, googleMap)
                val locationTask = fusedLocationClient.lastLocation
                locationTask.addOnSuccessListener {
                    if (it != null) {
                        viewModel.location.postValue(it)
                    }
                }
                fusedLocationClient.requestLocationUpdates(LocationRequest(), locationCallback, null)
            } else {
                requestFineLocationPermission(100)
            }
        }
    }

    private fun setupAnimations() {
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down)

        slideUpAnimation.doOnEnd {
            val view = requireView()
            view.findViewById<FrameLayout>(R.id.layout_no_internet).hide()
        }
    }

    /**
     * Location is first disabled, then the toggle buttons are bound and the layer is re-enabled
     * only if permitted. The built-in my-location button and toolbar are turned off because
     * fab_current_location and the bound buttons take their place. This runs on every onStart, so
     * each run creates a new ParkingMapView.
     */
    private fun setupMap(map: GoogleMap) {
        with(map) {
            LocationHelper.disableLocation(this)
            LocationHelper.bindToggleViews(
                configs,
                this,
                requireView().findViewById<ImageButton>(R.id.btn_map_primary),
                requireView().findViewById<ImageButton>(R.id.btn_map_secondary),
            )
            LocationHelper.enableIfPermitted(activity, this)
            uiSettings.isMyLocationButtonEnabled = false
            uiSettings.isMapToolbarEnabled = false
            activity?.let {
                mapCameraHelper =
                    ParkingMapView(
                        it,
                        clock,
                        map,
                        ParkingMapView.MapStyle.DEFAULT,
                    )
            }
        }

        val view = requireView()
        with(view.findViewById<View>(R.id.fab_current_location)!!) {
            show()
        }
    }

    /**
     * Installs the info-window adapter and click handler on the map; it adds no marker itself.
     * Each car value replaces the adapter, which resets isFirst.
     */
    private fun showCarMarker(car: Car) {
        googleMap?.apply {
            setInfoWindowAdapter(
                object : GoogleMap.InfoWindowAdapter {
                    // Per-adapter flag; only the first rendered window gets the image callback.
                    private var isFirst = true

                    private fun loadPhoto(
                        marker: Marker,
                        view: View,
                    ) {
                        // A null or empty photo URL loads nothing, and the image view keeps its
                        // layout default.
                        val photoUrl = car.primaryPhoto
                        if (!TextUtils.isEmpty(photoUrl)) {
                            val photoWidth = resources.getDimensionPixelSize(R.dimen.info_window_photo_width)
                            val photoHeight = resources.getDimensionPixelSize(R.dimen.info_window_photo_height)
                            val radius = resources.getDimensionPixelSize(R.dimen.default_photo_radius)
                            val resizedUrl = ViewUtil.getResizedImageUrl(photoUrl, photoWidth, photoHeight)

                            val requestCreator =
                                Picasso
                                    .get()
                                    .load(resizedUrl)
                                    .placeholder(R.color.light_gray)
                                    .transform(RoundedTransformation(radius))
                                    .resize(photoWidth, photoHeight)
                                    .centerCrop()

                            // Maps draws an info window as a snapshot when getInfoWindow returns,
                            // so a photo that arrives later is not seen until the window is drawn
                            // again. Only the first render hands the marker to ImageLoadCallback;
                            // later renders load without it.
                            if (isFirst) {
                                isFirst = false
                                requestCreator.into(view.findViewById<ImageView>(R.id.image_car_photo), ImageLoadCallback(marker))
                            } else {
                                requestCreator.into(view.findViewById<ImageView>(R.id.image_car_photo))
                            }
                        }
                    }

                    private fun bindTexts(
                        marker: Marker,
                        view: View,
                    ) {
                        val title = view.findViewById<TextView>(R.id.text_title)
                        val description = view.findViewById<TextView>(R.id.text_subtitle)
                        val carName = getStringSafely(R.string.car_spec, car.year, car.make, car.model)
                        // The marker snippet becomes the subtitle; without one the subtitle is
                        // hidden and only the year, make and model title remains.
                        val deprecatedEmail = marker.snippet
                        if (deprecatedEmail == null) {
                            title!!.text = carName
                            description!!.hide()
                        } else {
                            title!!.text = carName
                            description!!.text = deprecatedEmail
                        }
                    }

                    // Maps calls getInfoWindow first and uses this only when that returns null;
                    // returning null here too leaves the default window frame.
                    override fun getInfoContents(marker: Marker): View? = null

                    @SuppressLint("InflateParams")
                    override fun getInfoWindow(marker: Marker): View? {
                        val activity = this@RenterCarKeyFragment.activity
                        // A detached fragment has no context to inflate with, so null hands
                        // rendering back to Maps.
                        return if (activity == null) {
                            null
                        } else {
                            val view =
                                LayoutInflater
                                    .from(activity)
                                    .inflate(R.layout.info_window_popup, null)
                            loadPhoto(marker, view)
                            bindTexts(marker, view)
                            view
                        }
                    }
                },
            )
            // Tapping the window opens driving directions to the marker.
            setOnInfoWindowClickListener { openDirections(it) }
        }
    }

    /**
     * Builds a maps URL with the marker as destination; %f prints six decimals, so 48.85, 2.35
     * becomes daddr=48.850000,2.350000.
     */
    private fun openDirections(marker: Marker) {
        // Fixed locale so the coordinates always use a dot as decimal separator
        val uri =
            String.format(Locale.US, "https://maps.google.com/maps?f=d&daddr=%f,%f", marker.position.latitude, marker.position.longitude)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(uri))
        startActivity(intent)
    }

    /**
     * Returns null without a reservation, and the observer then keeps the old header text.
     * Canceled and ended statuses come before any time check. A reservation that has ended shows
     * its length from start to end. One that starts in two hours shows the starts template with
     * the time until start. Any other case shows the time left until endsAt.
     */
    private fun buildTripHeaderText(
        reservation: TripReservation?,
        tripStatus: String?,
    ): String? {
        if (reservation == null) return null

        val now = clock.newDateTime()

        return when {
            tripStatus == "RENTER_TRIP_CANCELED" ->
                getString(R.string.car_key_header_trip_canceled)

            tripStatus == "RENTER_TRIP_ENDED" ->
                getString(R.string.car_key_header_trip_ended)

            reservation.endsAt?.isBefore(now) == true ->
                DateUtils.formatElapsed(context, reservation.startsAt, reservation.endsAt)

            reservation.startsAt?.isAfter(now) == true ->
                getString(R.string.car_key_header_trip_starts_template, DateUtils.formatElapsed(context, now, reservation.startsAt))

            else ->
                getString(R.string.car_key_header_trip_ends_template, DateUtils.formatElapsed(context, now, reservation.endsAt))
        }
    }

    /**
     * Always opens the checklist in START_TRIP context and passes the same flag the interactor
     * got.
     */
    private fun startInspectionActivity(trip: Trip) {
        startActivity(
            InspectionChecklistActivity.createTripInspectionIntent(
                requireActivity(),
                trip,
                InspectionContext.START_TRIP,
                useBleServiceRefactor,
            ),
        )
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and is
     * added again if the view is rebuilt.
     */
    private fun observeViewModel() {
        viewModel.car.observe(viewLifecycleOwner) { showCarMarker(it!!) }
        viewModel.tripSummary.observe(viewLifecycleOwner) { mapCameraHelper?.showParking(it) }
        viewModel.waypoint.observe(viewLifecycleOwner) { mapCameraHelper?.showWaypoint(it) }
        viewModel.tripSource.observe(viewLifecycleOwner) {
            val status = it?.status?.renter?.value
            val tripTime = buildTripHeaderText(it?.reservation, status)
            val view = requireView()
            if (tripTime != null) {
                view.findViewById<TextView>(R.id.text_trip_header).text = tripTime
            }
        }
        // getContentIfNotHandled gives each event to at most one handling, so a LiveData
        // re-delivery after the view is rebuilt does not show the dialog twice. Material configs
        // build an alert dialog styled CarKeyDialog; a negativeButtonId of 0 means no negative
        // button, and a non-zero one has a null listener, so it only closes the dialog. Other
        // configs go through DialogFactory under the tag "Connect Key".
        viewModel.carKeyMessages.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { config ->
                ViewUtil.dismissDialog(dialogFragment)

                if (activity != null) {
                    when (config) {
                        is DialogConfig.Material -> {
                            context?.let { context ->
                                alertDialogBuilderFactory.createDialog(context, R.style.CarKeyDialog)
                                    .setTitle(config.titleId)
                                    .setMessage(config.msgId)
                                    .setPositiveButton(config.positiveButtonId) { _, _ ->
                                        config.positiveOnClick()
                                    }.apply {
                                        if (config.negativeButtonId != 0) {
                                            setNegativeButton(config.negativeButtonId, null)
                                        }
                                    }.show()
                            }
                        }
                        else -> {
                            dialogFragment = DialogFactory.create(config, this)
                            fragmentManager?.let {
                                dialogFragment?.show(it, "Connect Key")
                            }
                        }
                    }
                }
            }
        }

        // An error snackbar is shown but never stored, so the stored status snackbar survives it
        // and is shown again through the error's callback. Any other config replaces the stored
        // one.
        viewModel.carKeyConfigs.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { config ->
                val view = requireView()

                val tempSnackbar =
                    SnackbarFactory.createSnackbar(
                        view.findViewById<CoordinatorLayout>(R.id.snackbar_container),
                        config,
                    ) {
                        if (config is CarKeySnackbarConfig.ErrorConfig) {
                            snackbar?.show()
                        }
                    }

                if (config !is CarKeySnackbarConfig.ErrorConfig) {
                    snackbar = tempSnackbar
                }

                tempSnackbar.show()
            }
        }

        // Each fob event is handled once. Dismissed closes the host activity, Cancelled opens the
        // support link, and the EvneVoInspection event opens the checklist for its trip; events
        // not listed are ignored.
        viewModel.fobEvents.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                when {
                    it == ParkingEvent.Dismissed -> activity?.finish()
                    it == ParkingEvent.Started -> openBluetoothSettingsScreen()
                    it == ParkingEvent.Finished -> startBluetoothEnableRequest()
                    it == ParkingEvent.Cancelled -> startActivity(Intent(Intent.ACTION_VIEW, WebLinks.supportUri))
                    it is ParkingEvent.Phone -> showMessage(it.number)
                    it is ParkingEvent.EvneVoInspection -> startInspectionActivity(it.trip)
                }
            }
        }
        // A null value counts as false, so all three buttons are disabled until the value is true.
        viewModel.inspectionReady.observe(viewLifecycleOwner) {
            val view = requireView()
            view.findViewById<MaterialButton>(R.id.btn_lock).isEnabled = it == true
            view.findViewById<MaterialButton>(R.id.btn_unlock).isEnabled = it == true
            view.findViewById<MaterialButton>(R.id.btn_start_inspection).isEnabled = it == true
        }

        // Switches between the single start-inspection button and the default button group; any
        // other value, null included, leaves visibility as it is.
        viewModel.inspectionMode.observe(viewLifecycleOwner) {
            val view = requireView()
            when (it) {
                CarKeyViewModel.InspectionMode.DEFAULT -> {
                    view.findViewById<MaterialButton>(R.id.btn_start_inspection).hide()
                    view.findViewById<Group>(R.id.group_button_default).show()
                }

                CarKeyViewModel.InspectionMode.START_INSPECTION -> {
                    view.findViewById<MaterialButton>(R.id.btn_start_inspection).show()
                    view.findViewById<Group>(R.id.group_button_default).hide()
                }

                else -> Unit
            }
        }

        // Does nothing until the map is ready, so a location posted earlier does not move the
        // camera unless it is delivered again.
        viewModel.location.observe(viewLifecycleOwner) {
            googleMap?.animateCamera(CameraUpdateFactory.newLatLng(it.toLatLng()))
        }

        // Only the two listed states change the banner; any other value is ignored.
        viewModel.renterAction.observe(viewLifecycleOwner) {
            when (it) {
                ConnectionState.CONNECTED -> updateNoInternetBanner(false)
                ConnectionState.NOT_CONNECTED -> updateNoInternetBanner(true)
            }
        }
        // An observer, even an empty one, is what makes a LiveData active; the values themselves
        // are not used here.
        viewModel.connectionState.observe(viewLifecycleOwner) { }

        // While bleEnabled is true the spinner shows; false or null reveals the content.
        viewModel.bleEnabled.observe(viewLifecycleOwner) {
            if (it == true) {
                showLoading()
            } else {
                showContent()
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only the Bluetooth-enable request is handled here: success calls onStopInspection and
        // any other result is ignored. Every other code goes to super.
        if (requestCode == 1065) {
            if (resultCode == Activity.RESULT_OK) {
                interactor.onStopInspection()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The trip and the flag come from the host activity's intent.
        val trip = activity?.intent?.getParcelableExtra<Trip>("trip")
        useBleServiceRefactor =
            activity?.intent?.getBooleanExtra("com.raltatia.extra.EXTRA_USE_BLE_SERVICE_REFACTOR", false) ?: false
        val tripId = trip?.id

        // Without a trip or trip id the activity finishes, and the return skips building the
        // interactor and location client.
        if (trip == null || tripId == null) {
            activity?.finish()
            return
        }
        // Set synchronously with value, so the header observer receives the trip as soon as it
        // subscribes in onViewCreated.
        viewModel.tripSource.value = trip
        interactor =
            RenterCarKeyInteractor(
                tripUseCase,
                carKeyStrategyFactory,
                sharedPreferences,
                viewModel,
                instrumentation,
                connectivityManager,
                bluetoothManager,
                clock,
                launchDarklyManager,
                phoneUseCase,
                customerSupportManager,
                tripId,
                useBleServiceRefactor,
                tripInspectionManager,
                configs,
            )
        // As a lifecycle observer the interactor receives this fragment's lifecycle callbacks.
        lifecycle.addObserver(interactor)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        val application = requireActivity().application
        // Reports connectivity changes through networkStateCallback while registered on the
        // lifecycle.
        networkStateListener = NetworkStateListener(application, connectivityManager, networkStateCallback)
        lifecycle.addObserver(networkStateListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_renter_car_key, container, false)

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        super.onGetaroundLogout(event)
    }

    /**
     * Handles only request code 100. If the fine-location permission is not in the result,
     * fetchLocation runs again and re-checks it. If it is granted, the location is fetched. If
     * denied, the location dialog is posted to the activity's fragment manager.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == 100) {
            val index = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
            if (index == -1) {
                fetchLocation()
            } else {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation()
                } else {
                    LocationPermissions.postLocationDialog(activity?.supportFragmentManager)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // mapFragment is null before onViewCreated, in which case nothing happens. Each start
        // reassigns googleMap and runs setupMap again.
        mapFragment?.getMapAsync {
            googleMap = it
            setupMap(it)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the one-shot location request if it is still pending and clears the map helper's
        // drawings; both are set up again on the next start.
        fusedLocationClient.removeLocationUpdates(locationCallback)
        mapCameraHelper?.clear()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The map fragment must exist before onStart asks it for the map.
        mapFragment =
            ViewUtil.addMapFragment(
                this,
                requireView().findViewById<FrameLayout>(R.id.map_container),
                configs,
                false,
            )
        // Observers are attached before the spinner and animations are set up; setupClickListeners
        // relies on interactor having been built in onCreate.
        observeViewModel()
        setupClickListeners()
        showLoading()
        setupAnimations()
    }

    private fun setupClickListeners() {
        val view = requireView()
        // Lock, unlock and the inspection button call the interactor; inspectionReady decides
        // whether they are enabled. The location button runs fetchLocation.
        view.findViewById<MaterialButton>(R.id.btn_lock).setOnClickListener { interactor.lockCar() }
        view.findViewById<MaterialButton>(R.id.btn_unlock).setOnClickListener { interactor.unlockCar() }
        view.findViewById<FloatingActionButton>(R.id.fab_current_location).setOnClickListener { fetchLocation() }
        view.findViewById<MaterialButton>(R.id.btn_start_inspection).setOnClickListener { interactor.onShowTripDetails() }
    }
}
