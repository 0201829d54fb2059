/*
 * Shows a car on a map with lock and unlock buttons, driven by a CarCommandViewModel scoped to the
 * host activity. onCreate reads the car from the activity intent and builds the view model,
 * location client and network listener. onViewCreated adds the map fragment and the observers, and
 * onStart loads car data and asks for the map. LiveData observers turn view model output into
 * dialogs, snackbars, progress, the offline banner and map content, while taps and intent extras
 * go back as lock and unlock requests. If the intent has no usable car id, the activity finishes
 * and the view model stays uninitialized, which the lifecycle methods check before use.
 */
package com.raltatia.carkey.owner

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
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
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import org.greenrobot.eventbus.Subscribe
import app.carkey2.CarCommandViewModel
import app.carkey2.CarKeyAnalytics
import app.carkey2.CarKeyStrategyFactory
import app.carkey2.HiltComponentFragment
import app.carkey2.SupportContact
import app.common.ConnectionState
import app.common.LocationHelper
import app.common.LocationPermissions
import app.dialog.DialogConfig
import app.dialog.DialogFactory
import app.events.GetaroundLogoutEvent as LogoutEvent
import ext.hide
import app.ext.setOnAnimationEndListener
import app.ext.requestFineLocationPermission
import ext.show
import app.ext.toLatLng
import app.dialog2.DialogConfigMapper
import app.parking.CarKeySnackbarConfig
import app.parking.ParkingMapView
import app.parking.SnackbarFactory
import app.schedule.CarCalendarBlockRepository
import support.ujet.CustomerSupportManager
import app.tracking.AnalyticsDialogFactory
import app.usecase.CarRepo

import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_old.getaround3.model.data.TinyCar
import com.raltatia.util.NetworkStateListener
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ImageLoadCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso

import java.util.Locale

import javax.inject.Inject


class GalleRelKeyFragment : HiltComponentFragment() {

    @Inject
    lateinit var brideTixUseCase: CarRepo

    @Inject
    lateinit var carCalendarUseCase: CarCalendarBlockRepository

    @Inject
    lateinit var galleRelKeyStrategyFactory: CarKeyStrategyFactory

    @Inject
    lateinit var instrumentation: CarKeyAnalytics

    @Inject
    lateinit var connectivityManager: ConnectivityManager

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    @Inject
    lateinit var bluetoothManager: BluetoothManager

    @Inject
    lateinit var alertDialogBuilderFactory: AnalyticsDialogFactory

    /**
     * Set only in onCreate once a car id is found, so every lifecycle method that runs after a
     * finish() must check isInitialized first.
     */
    private lateinit var viewModel: CarCommandViewModel
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Created in onViewCreated, and used in onStart to fetch the GoogleMap asynchronously.
     */
    private var mapFragment: SupportMapFragment? = null
    /**
     * Null until the map callback fires, so observers that fire earlier call it with ?. and do
     * nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Rebuilt on every map callback and cleared in onStop; null until the first map is ready.
     */
    private var mapOverlay: ParkingMapView? = null
    private var dialogFragment: DialogFragment? = null
    /**
     * Holds the last non-error snackbar so an error snackbar's callback can show it again.
     */
    private var snackbar: Snackbar? = null
    private lateinit var networkStateListener: NetworkStateListener
    private lateinit var slideUpAnimation: Animation
    private lateinit var slideDownAnimation: Animation
    /**
     * These getters call findViewById on each access and rely on requireView(), so they throw if
     * used before onCreateView or after the view is destroyed.
     */
    private val fragmentMapView: ViewGroup get() = requireView().findViewById(R.id.fragmentMapView)
    private val fabLock: View get() = requireView().findViewById(R.id.fabLock)
    private val fabUnlock: View get() = requireView().findViewById(R.id.fabUnlock)
    private val locateButton: View get() = requireView().findViewById(R.id.locateButton)
    private val group_content: View get() = requireView().findViewById(R.id.group_content)
    private val snackbar_container: View get() = requireView().findViewById(R.id.snackbar_container)
    private val layout_no_internet: View get() = requireView().findViewById(R.id.layout_no_internet)
    private val subTitle: TextView get() = requireView().findViewById(R.id.subTitle)
    private val progressBar: View get() = requireView().findViewById(R.id.progressBar)
    /**
     * Posts the first location of a result into the view model; posting rather than setting keeps
     * it valid on whatever thread the client uses.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.locations.firstOrNull()?.let { location ->
                viewModel.currentLocation.postValue(location)
                // A single location fix is enough
                fusedLocationClient.removeLocationUpdates(this)
            }
        }
    }
    /**
     * Uses postValue so NetworkStateListener may call it from any thread; the connectionState
     * observer then updates the banner on the main thread.
     */
    private val connectionStateHandler: (ConnectionState) -> Unit = { state ->
        viewModel.connectionState.postValue(state)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_owner_car_key, container, false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The car is read from the "car" extra of the host activity's intent; a missing object or
        // a null or blank car_id ends the screen.
        val car = ViewUtil.getIntentObject(
            activity?.intent,
            "car",
            TinyCar::class.java
        )
        val carId = car?.car_id
        if (carId.isNullOrBlank()) {
            activity?.finish()
            return
        }

        val factory = CarCommandViewModel.Factory(
            brideTixUseCase,
            carCalendarUseCase,
            galleRelKeyStrategyFactory,
            carId,
            clock,
            instrumentation,
            bluetoothManager,
            customerSupportManager,
            launchDarklyManager,
            configs
        )
        // Scoping to requireActivity() lets the view model outlive this fragment's view and be
        // shared by anything else using the same activity and class.
        viewModel = ViewModelProvider(
            requireActivity(),
            factory
        )
            .get(CarCommandViewModel::class.java)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        networkStateListener = NetworkStateListener(
            requireActivity().application,
            connectivityManager,
            connectionStateHandler
        )
        // Registering as a lifecycle observer lets the listener follow this fragment's lifecycle
        // without explicit start and stop calls here.
        lifecycle.addObserver(networkStateListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips all view setup when onCreate finished the activity without a car id.
        if (!::viewModel.isInitialized) return
        mapFragment = ViewUtil.addMapFragment(
            this@GalleRelKeyFragment,
            fragmentMapView,
            configs,
            false
        )
        observeViewModel()
        setupClickListeners()
        // Progress shows until carLive first emits, and that observer hides it.
        showProgress()
        initAnimations()
    }

    override fun onStart() {
        super.onStart()
        if (!::viewModel.isInitialized) return
        // Runs on every start, so data is reloaded after returning from Bluetooth settings or
        // another app.
        viewModel.loadCarData()
        // The map is requested again each start because onStop clears the overlay and
        // setupGoogleMap rebuilds it.
        mapFragment?.getMapAsync { map -> onMapReady(map) }
    }

    override fun onStop() {
        // Resources are released on each stop and rebuilt through loadCarData on the next onStart.
        if (::viewModel.isInitialized) viewModel.releaseResources()
        mapOverlay?.clear()
        super.onStop()
    }

    override fun onDestroy() {
        if (::fusedLocationClient.isInitialized) {
            // Removes the callback in case no fix arrived, since the callback only removes itself
            // after a location is delivered.
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the Bluetooth enable request is handled here; on RESULT_OK the view model's car key
        // is disconnected, and a cancel is ignored.
        if (requestCode == BLUETOOTH_ENABLED_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.disconnectCarKey()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // 100 is the request code passed to requestFineLocationPermission in
            // startLocationTracking.
            100 -> {
                val fineLocationIndex =
                    permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
                // When fine location is not among the results, tracking starts anyway and
                // startLocationTracking checks GPS and permission itself.
                if (fineLocationIndex == -1) {
                    startLocationTracking()
                } else {
                    if (grantResults[fineLocationIndex] == PackageManager.PERMISSION_GRANTED) {
                        startLocationTracking()
                    } else {
                        LocationPermissions.postLocationDialog(activity?.supportFragmentManager)
                    }
                }
            }
        }
    }

    @Subscribe
    override fun onGetaroundLogout(event: LogoutEvent) {
        super.onGetaroundLogout(event)
    }

    companion object {
        /**
         * Request code shared by requestBluetoothEnable and onActivityResult.
         */
        private const val BLUETOOTH_ENABLED_CODE = 1065
    }

    private fun handleIntentAction() {
        // Runs a lock or unlock passed by the launching intent; any other value or no extra does
        // nothing.
        when (activity?.intent?.extras?.getString("action")) {
            "UNLOCK" -> viewModel.requestUnlock()
            "LOCK" -> viewModel.requestLock()
        }
        // Removing the extra stops the same command from firing again on later scheduleEventsLive
        // emissions or when the activity is recreated; for example, "UNLOCK" triggers
        // requestUnlock once and the next emission finds no action.
        activity?.intent?.removeExtra("action")
    }

    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        setupGoogleMap(map)
    }

    private fun setupGoogleMap(map: GoogleMap) {
        LocationHelper.disableLocation(map)
        LocationHelper.enableIfPermitted(activity, map)
        map.uiSettings?.isMyLocationButtonEnabled = false
        map.uiSettings?.isMapToolbarEnabled = false
        // Replays values that may have arrived before the map existed, when the observers'
        // googleMap and mapOverlay calls were no-ops.
        viewModel.carLive.value?.let { showCarOnMap(it) }

        activity?.let { activity ->
            mapOverlay = ParkingMapView(
                activity,
                clock,
                map,
                ParkingMapView.MapStyle.DEFAULT
            )
            // Same replay for parking and waypoint, which need the overlay just created.
            viewModel.homeLocation.value?.let { mapOverlay?.showParking(it) }
            viewModel.lastWaypointLive.value?.let { mapOverlay?.showWaypoint(it) }
        }
    }

    private fun requestBluetoothEnable() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(intent, BLUETOOTH_ENABLED_CODE)
    }

    @SuppressLint("MissingPermission")
    private fun startLocationTracking() {
        // With GPS off, ViewUtil.requestLocation is asked to handle it and no permission check or
        // request happens.
        if (!configs.isGpsEnabled) {
            ViewUtil.requestLocation(configs, this)
            return
        }

        if (configs.hasFineLocationPermission()) {
            LocationHelper.enableIfPermitted(activity, googleMap)
            // The cached last location is posted at once so the camera can move before a fresh fix
            // arrives; a null cached location is skipped.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    location?.let { viewModel.currentLocation.postValue(it) }
                }
            // The update request is ended by locationCallback after its first fix, so each locate
            // tap yields at most one fresh update.
            fusedLocationClient.requestLocationUpdates(LocationRequest(), locationCallback, null)
        } else {
            // The answer comes back through onRequestPermissionsResult with the same code.
            requestFineLocationPermission(100)
        }
    }

    private fun initAnimations() {
        slideUpAnimation =
            AnimationUtils.loadAnimation(context, com.raltatia.android.R.anim.slide_up)
        slideDownAnimation =
            AnimationUtils.loadAnimation(context, com.raltatia.android.R.anim.slide_down)

        // The banner is hidden only when the slide-up finishes, so the animation stays visible
        // while it plays.
        slideUpAnimation.setOnAnimationEndListener {
            layout_no_internet.hide()
        }
    }


    private fun openBluetoothSettings() {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        startActivity(intent)
    }


    private fun showMessage(number: String) {
        ViewUtil.dialPhone(activity, number)
    }

    private fun showCarOnMap(car: Car) {
        // A new adapter is installed on each carLive emission, so firstLoad starts true again for
        // each car update.
        googleMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Only the first photo load passes a callback for the marker
            private var firstLoad = true

            @SuppressLint("InflateParams")
            override fun getInfoWindow(marker: Marker): View? {
                // Returning null when detached from an activity makes the map fall back to
                // getInfoContents, which also returns null.
                val activity = activity ?: return null
                val infoWindow = LayoutInflater.from(activity).inflate(R.layout.info_window, null)
                loadPhoto(marker, infoWindow)
                bindTitle(marker, infoWindow)

                return infoWindow
            }

            override fun getInfoContents(marker: Marker): View? = null

            private fun loadPhoto(marker: Marker, infoWindow: View) {
                val imageUrl = car.primaryPhoto
                // An empty or null photo URL leaves the inflated layout's photo view as it is.
                if ((TextUtils.isEmpty(imageUrl))) {
                    return
                }

                val width =
                    resources.getDimensionPixelSize(com.raltatia.android.R.dimen.info_window_photo_width)
                val height =
                    resources.getDimensionPixelSize(com.raltatia.android.R.dimen.info_window_photo_height)

                // The URL asks for an image at the info window size, and resize plus centerCrop
                // fit whatever arrives into exactly width by height pixels.
                val picassoCreator = Picasso
                    .get()
                    .load(ViewUtil.getResizedImageUrl(imageUrl, width, height))
                    .placeholder(com.raltatia.android.R.color.light_gray)
                    .resize(width, height)
                    .centerCrop()
                if (firstLoad) {
                    firstLoad = false
                    val resultCallback = ImageLoadCallback(marker)
                    picassoCreator.into(infoWindow.findViewById<ImageView>(R.id.photo), resultCallback)
                } else {
                    picassoCreator.into(infoWindow.findViewById<ImageView>(R.id.photo))
                }
            }

            private fun bindTitle(marker: Marker, infoWindow: View) {
                val title = getStringSafely(
                    com.raltatia.android.R.string.car_spec,
                    car.year,
                    car.make,
                    car.model
                )
                val snippet = marker.snippet
                val textView = infoWindow.findViewById<TextView>(R.id.title)
                // Without a snippet the title is one line in the title style; with one, title and
                // snippet are combined into two lines with separate styles.
                if (snippet == null) {
                    textView.setTextAppearance(
                        activity,
                        com.raltatia.android.R.style.InfoWindowTitleTextAppearance
                    )
                    textView.text = title
                } else {
                    textView.text = ViewUtil.createTwoLineText(
                        activity,
                        title,
                        com.raltatia.android.R.style.InfoWindowTitleTextAppearance,
                        snippet,
                        com.raltatia.android.R.style.InfoWindowSnippetTextAppearance
                    )
                }
            }
        })

        // Tapping the info window opens directions to the tapped marker's position.
        googleMap?.setOnInfoWindowClickListener { marker -> openDirections(marker) }
    }

    private fun openDirections(marker: Marker) {
        val latitude = marker.position.latitude
        val longitude = marker.position.longitude
        val intent = Intent(Intent.ACTION_VIEW)
        // Locale.US keeps a dot as the decimal separator; for 37.7749, -122.4194 the %f pattern
        // gives 37.774900,-122.419400.
        intent.data =
            Uri.parse("https://maps.google.com/maps?f=d&daddr=%f,%f".format(Locale.US, latitude, longitude))

        startActivity(intent)
    }

    private fun observeViewModel() {
        // A null value counts as disabled for both buttons.
        viewModel.buttonsEnabled.observe(viewLifecycleOwner) { enabled ->
            fabLock.isEnabled = enabled == true
            fabUnlock.isEnabled = enabled == true
        }

        viewModel.dialogCommands.observe(viewLifecycleOwner) { command ->
            command?.getContentIfNotHandled()?.let {
                // The previous dialog is dismissed first so only one dialog fragment stays open.
                ViewUtil.dismissDialog(dialogFragment)
                if (activity != null) {
                    dialogFragment = DialogConfigMapper.create(it)
                    // The config's own tag names the shown dialog fragment.
                    fragmentManager?.let { manager -> dialogFragment?.show(manager, it.tag) }
                }
            }
        }

        viewModel.dialogStates.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { config ->
                ViewUtil.dismissDialog(dialogFragment)
                if (activity != null) {
                    // Material configs become an alert dialog that is not stored in
                    // dialogFragment, so later dismissDialog calls do not cover it.
                    if (config is DialogConfig.Material) {
                        context?.let {
                            alertDialogBuilderFactory
                                .createDialog(it, R.style.CarKeyDialog)
                                .setTitle(config.titleId)
                                .setMessage(config.msgId)
                                .setPositiveButton(config.positiveButtonId) { _, _ -> config.positiveOnClick() }
                                .apply {
                                    // A negativeButtonId of 0 means no negative button, since 0 is
                                    // never a valid resource id.
                                    if (config.negativeButtonId != 0) {
                                        setNegativeButton(config.negativeButtonId, null)
                                    }
                                }
                                .show()
                        }
                    } else {
                        dialogFragment = DialogFactory.create(config, this)
                        fragmentManager?.let { manager -> dialogFragment?.show(manager, "Connect Key") }
                    }
                }
            }
        }

        viewModel.statusMessages.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { config ->
                val snackbar = SnackbarFactory.createSnackbar(snackbar_container, config) {
                    if (config is CarKeySnackbarConfig.ErrorConfig) {
                        this@GalleRelKeyFragment.snackbar?.show()
                    }
                }
                // Error snackbars are not stored, so this.snackbar always holds the latest
                // non-error one, which an error snackbar's callback re-shows.
                if (config !is CarKeySnackbarConfig.ErrorConfig) {
                    this.snackbar = snackbar
                }
                snackbar.show()
            }
        }

        // Each SupportContact case maps to one action here, from dialing the number to finishing
        // the activity or opening Bluetooth screens.
        viewModel.errors.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { error ->
                when (error) {
                    is SupportContact.Phone -> showMessage(error.number)
                    SupportContact.Chat2 -> activity?.finish()
                    SupportContact.Web -> requestBluetoothEnable()
                    SupportContact.Email -> openBluetoothSettings()
                }
            }
        }

        // The first car emission ends the initial loading state and reveals the content group.
        viewModel.carLive.observe(viewLifecycleOwner) { car ->
            hideProgress()
            group_content.show()
            showCarOnMap(car)
        }

        viewModel.homeLocation.observe(viewLifecycleOwner) { parking ->
            parking?.let { mapOverlay?.showParking(it) }
        }

        viewModel.lastWaypointLive.observe(viewLifecycleOwner) { waypoint ->
            mapOverlay?.showWaypoint(waypoint)
        }

        viewModel.currentLocation.observe(viewLifecycleOwner) { location ->
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(location.toLatLng()))
        }

        // A rented block sets a fixed subtitle; otherwise the car spec is shown, and if no car is
        // loaded yet the subtitle keeps its current text.
        viewModel.rentedBlockLive.observe(viewLifecycleOwner) { rentedBlock ->
            if (rentedBlock != null) {
                subTitle.setText(com.raltatia.android.R.string.currently_rented)
            } else {
                viewModel.carLive.value?.let { car ->
                    subTitle.text = getStringSafely(
                        com.raltatia.android.R.string.car_spec,
                        car.year,
                        car.make,
                        car.model
                    )
                }
            }
        }

        viewModel.showLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) {
                showProgress()
            } else {
                hideProgress()
            }
        }

        // Intent actions run only after schedule events arrive, so a lock or unlock from the
        // intent is requested once the view model has that data.
        viewModel.scheduleEventsLive.observe(viewLifecycleOwner) {
            handleIntentAction()
        }

        viewModel.connectionState.observe(viewLifecycleOwner) { state ->
            when (state) {
                ConnectionState.CONNECTED -> updateNoInternetBanner(false)
                ConnectionState.NOT_CONNECTED -> updateNoInternetBanner(true)
                else -> {}
            }
        }
    }

    private fun setupClickListeners() {
        locateButton.setOnClickListener { onFabClicked(it) }
        fabLock.setOnClickListener { onLockClicked(it) }
        fabUnlock.setOnClickListener { onUnlockClicked(it) }
    }


    private fun onFabClicked(view: View) {
        startLocationTracking()
    }

    private fun onLockClicked(view: View) {
        viewModel.requestLock()
    }

    private fun onUnlockClicked(view: View) {
        viewModel.requestUnlock()
    }


    private fun updateNoInternetBanner(visible: Boolean) {
        if (visible) {
            // The visibility checks ignore repeated states; for example, two NOT_CONNECTED values
            // in a row show and animate the banner only once.
            if (layout_no_internet.visibility == View.GONE) {
                layout_no_internet.show()
                layout_no_internet.startAnimation(slideDownAnimation)
            }
        } else {
            if (layout_no_internet.visibility == View.VISIBLE) {
                // The banner is not hidden here; the slide-up animation's end listener hides it.
                layout_no_internet.startAnimation(slideUpAnimation)
            }
        }
    }


    private fun showProgress() {
        progressBar.setVisibility(View.VISIBLE)
    }

    private fun hideProgress() {
        progressBar.setVisibility(View.GONE)
    }
}
