/*
 * Shows an owner's car detail screen with the car photo, name and optional star rating,
 * year/make/model, status and ride-share tags, guest rating pills, fuel and battery readings, a
 * map of the car's position, and lock and unlock buttons. onCreate reads the Car argument, builds
 * the activity-scoped CarCommandViewModel through its Factory, passes the car to the shared
 * GalleRelDetailViewModel, and sets up a BluetoothEnabler. onViewCreated then wires the buttons
 * and LiveData observers: carDetailData fills most views, while carLocation, carAddress and
 * rentedBlock drive the map and address. The map is usable only after getMapAsync calls
 * onMapReady. Car key data is loaded in onStart and released in onStop.
 */
package com.raltatia.feature.owner.cardetail.ui

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import alert.TwoButtonViewModel
import app.analytics2.BluetoothPermissionAnalytics
import app.dialog.BluetoothEnabler
import app.schedule.CarCalendarBlockRepository as CarCalendarUseCase
import app.carkey2.CarCommandViewModel
import app.carkey2.CarKeyAnalytics
import app.carkey2.CarKeyStrategyFactory
import app.usecase.CarRepo
import app.common.CarUseLabels
import common.bitmapDescriptorFromResource
import api.keys.AppConfig
import ui.binding.FragmentGalleRelDetailBinding
import app.ext.setGone
import app.ext.setThrottledClickListener
import app.ext.setVisible
import app.ext.setVisibleIf
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.geocoding.AddressGeocoder
import app.owner.cardetail.VehicleIssueType
import app.navigation2.GalleRelStatusStyle
import app.di2.SessionManager
import strings.sync.RemoteStringResources
import support.ujet.CustomerSupportManager
import app.theme.BrandColors
import app.theme.SemanticColors
import app.owner.analytics.OwnerAnalyticsTracker
import com.raltatia.activity.TrackedActivity
import com.raltatia.activity.owner.GalleRelAccessActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.feature.owner.cardetail.GalleRelDetailViewModel
import com.raltatia.feature.owner.cardetail.model.GalleRelDetailDataModel
import com.raltatia.network.swagger.model.extensions.ownerStringRes
import com.raltatia.util.Clock
import com.raltatia.widget.RoundedCornersTransform
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.chip.Chip
import com.squareup.picasso.Picasso
import javax.inject.Inject

class GalleRelDetailFragment : GalleRelDetailBaseFragment(R.layout.fragment_owner_car_detail) {

    /**
     * Left unset when onCreate finishes the activity for a missing car, which is why onStart,
     * onStop and onViewCreated check isInitialized before using it.
     */
    private lateinit var carKeyViewModel: CarCommandViewModel
    private lateinit var bluetoothPermissionDelegate: BluetoothEnabler
    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! access assumes the view
     * currently exists.
     */
    private var binding: FragmentGalleRelDetailBinding? = null
    /**
     * Scoped to the host activity, so this fragment shares the instance with anything else in that
     * activity.
     */
    private val carDetailViewModel: GalleRelDetailViewModel by activityViewModels()
    private val rideShareViewModel: TwoButtonViewModel by activityViewModels()

    @Inject
    lateinit var galleRelDetailUseCase: SessionManager

    @Inject
    lateinit var appStringsResourceManager: RemoteStringResources

    @Inject
    lateinit var addressGeocoder: AddressGeocoder

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var galleRelKeyStrategyFactory: CarKeyStrategyFactory

    @Inject
    lateinit var carCalendarUseCase: CarCalendarUseCase

    @Inject
    lateinit var brideTixUseCase: CarRepo

    @Inject
    lateinit var galleRelKeyInstrumentation: CarKeyAnalytics

    @Inject
    lateinit var bluetoothManager: BluetoothManager

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var trackingManager: OwnerAnalyticsTracker

    @Inject
    lateinit var bluetoothInstrumentation: BluetoothPermissionAnalytics

    @Inject
    lateinit var configs: AppConfig

    /**
     * Null until onMapReady runs and again after onDestroyView; while it is null, moveMapTo does
     * nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Loaded in onMapReady; while it is null, moveMapTo still moves the camera but adds no marker.
     */
    private var carMarkerIcon: BitmapDescriptor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Car comes from the bundle built by newInstance. Without a car or its id nothing can
        // be loaded, so the activity is closed and the early return leaves both lateinit fields
        // unset.
        val car = arguments?.getParcelable<Car>(ARGUMENT_CAR)
        if (car == null || car.id == null) {
            requireActivity().finish()
            return
        }

        // car.id!! cannot fail here because the check above returned on a null id.
        val factory = CarCommandViewModel.Factory(
            brideTixUseCase = brideTixUseCase,
            carCalendarUseCase = carCalendarUseCase,
            galleRelKeyStrategyFactory = galleRelKeyStrategyFactory,
            carId = car.id!!,
            clock = clock,
            instrumentation = galleRelKeyInstrumentation,
            bluetoothManager = bluetoothManager,
            customerSupportManager = customerSupportManager,
            launchDarklyManager = launchDarklyManager,
            configs = configs,
        )
        // Scoping to the activity returns the existing CarCommandViewModel when one is already
        // stored there, so the factory and this carId take effect only for the first creation.
        carKeyViewModel = ViewModelProvider(requireActivity(), factory)[CarCommandViewModel::class.java]
        carDetailViewModel.loadCar(car)

        // Handles Bluetooth permission for lock and unlock; once permission is verified, its
        // callback disconnects the car key through carKeyViewModel.
        bluetoothPermissionDelegate = BluetoothEnabler(
            fragment = this,
            bluetoothManager = bluetoothManager,
            launchDarklyManager = launchDarklyManager,
            instrumentation = bluetoothInstrumentation,
            gaBottomSheetViewModel = rideShareViewModel,
            onPermissionVerified = { carKeyViewModel.disconnectCarKey() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentGalleRelDetailBinding.inflate(inflater, container, false)

        binding!!.listActions.layoutManager = LinearLayoutManager(context)

        // MapView has to receive onCreate with the saved state before getMapAsync is used.
        binding!!.mapView.onCreate(savedInstanceState)
        // The callback runs asynchronously, so map-dependent work waits for onMapReady.
        binding!!.mapView.getMapAsync { onMapReady(it) }

        return binding!!.root
    }

    override fun onDestroyView() {
        // Cancels any pending image load so Picasso does not write into an image view that is
        // being destroyed; the binding is nulled only after the lines that still need it.
        Picasso.get().cancelRequest(binding!!.imageCar)
        binding!!.mapView.onDestroy()
        googleMap = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Skipped when onCreate bailed out for a missing car.
        if (::carKeyViewModel.isInitialized) {
            carKeyViewModel.loadCarData()
        }
    }

    override fun onStop() {
        if (::carKeyViewModel.isInitialized) {
            carKeyViewModel.releaseResources()
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Matches the bail-out in onCreate: without a car key view model there is nothing to bind.
        if (!::carKeyViewModel.isInitialized) return

        // Lock and unlock go through only with Bluetooth permission; otherwise the tap starts the
        // permission request and the user has to tap again.
        binding!!.buttonLock.setThrottledClickListener {
            if (bluetoothPermissionDelegate.hasBluetoothPermission()) {
                carKeyViewModel.requestLock()
            } else {
                bluetoothPermissionDelegate.requestPermissions()
            }
        }
        binding!!.buttonUnlock.setThrottledClickListener {
            if (bluetoothPermissionDelegate.hasBluetoothPermission()) {
                carKeyViewModel.requestUnlock()
            } else {
                bluetoothPermissionDelegate.requestPermissions()
            }
        }

        observeCarDetail()
        observeCarKeyState()
        // Starts listening for the permission dialog results, after the buttons that can trigger
        // the requests are bound.
        bluetoothPermissionDelegate.observeDialogResults()
    }

    private fun observeCarKeyState() {
        // Both buttons follow the one flag that the car key view model exposes.
        carKeyViewModel.buttonsEnabled.observe(viewLifecycleOwner) { enable ->
            binding!!.buttonLock.isEnabled = enable
            binding!!.buttonUnlock.isEnabled = enable
        }

        // Passes the rented-block state into the detail view model, whose rentedBlock LiveData
        // then hides or shows the map and address in observeCarDetail.
        carKeyViewModel.rentedBlockLive.observe(viewLifecycleOwner) { rentedBlock ->
            carDetailViewModel.setRentedBlock(rentedBlock)
        }
    }

    private fun observeCarDetail() {
        // Every emission builds a new adapter, and row clicks go straight to the view model's
        // onActionClicked.
        carDetailViewModel.actions.observe(viewLifecycleOwner) {
            binding!!.listActions.adapter = CarDetailActionAdapter(
                it,
                carDetailViewModel::onActionClicked
            )
        }

        // Rebuilds every field from each emitted data model. Views with no matching data, such as
        // a blank name or a missing status, keep whatever they already showed.
        carDetailViewModel.carDetailData.observe(viewLifecycleOwner) { dataModel ->
            val radius = requireContext().resources
                .getDimensionPixelSize(R.dimen.default_photo_radius)
            val transformation = RoundedCornersTransform(radius)
            Picasso.get()
                .load(dataModel.photoUrl)
                .transform(transformation)
                .placeholder(R.drawable.placeholder_car)
                .fit()
                .into(binding!!.imageCar)
            dataModel.name?.takeIf { it.isNotBlank() }?.let { carName ->
                val spannableCarName = SpannableStringBuilder(carName)
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.GUEST_REVIEWS_CAR_DETAILS)) {
                    // The rating is appended as " (r )". For the name "Civic" and rating 4.5 the
                    // text becomes "Civic (4.5 )" with length 12. The span covers index 10, the
                    // space before ")", so the star icon replaces that space and the result
                    // renders as "Civic (4.5★)". An integer rating such as 4 appears as "4.0"
                    // because of toFloat.
                    carDetailViewModel.car?.feedbackRating?.starsRating?.let { rating ->
                        spannableCarName.append(" (").append(rating.toFloat().toString()).append(" )")
                        val drawable = requireContext().getDrawable(R.drawable.ic_star)
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

                        val imageSpan = drawable?.let { ImageSpan(it, ImageSpan.ALIGN_CENTER) }

                        spannableCarName.setSpan(
                            imageSpan,
                            spannableCarName.length - 2,
                            spannableCarName.length - 1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                        )
                    }
                }

                binding!!.textCarName.text = spannableCarName
            }
            // Year, make and model are formatted into a single string resource.
            binding!!.textCarMake.text = getString(
                R.string.year_make_model,
                dataModel.year,
                dataModel.make,
                dataModel.model,
            )

            bindRatingPills(dataModel)

            // The text comes from the remote string for the status label when one exists, or else
            // from the local ownerStringRes. The colours come from the style for the status value,
            // or NEGATIVE when there is no value.
            dataModel.status?.let {
                binding!!.tagCarStatus.text = it.label?.let {
                    appStringsResourceManager.getStringResourceByKey(it)
                } ?: getString(it.ownerStringRes)
                val style = it.value?.let { value -> GalleRelStatusStyle.fromStatus(value) }
                    ?: GalleRelStatusStyle.NEGATIVE
                binding!!.tagCarStatus.setTagBackgroundColor(style.backgroundColorRes)
                binding!!.tagCarStatus.setTextColor(
                    ResourcesCompat.getColor(resources, style.textColorRes, null),
                )
            }
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.UBER_FLEX_MVP_ENABLE)) {
                val uses = carDetailViewModel.car?.uses
                // A car with no uses hides the ride-share tag entirely.
                if (uses.isNullOrEmpty()) {
                    binding!!.tagRideShareStatus.setGone()
                } else {
                    binding!!.tagRideShareStatus.setVisible()
                    carDetailViewModel.car?.uses?.let { carUses ->
                        if (carUses.isNotEmpty()) {
                            // Only the first use is shown. If its labelId is null, the tag stays
                            // visible with its previous text and colours.
                            carUses[0].labelId?.let { labelId ->
                                binding!!.tagRideShareStatus.text = appStringsResourceManager
                                    .getStringResourceByKey(labelId)
                                // The same labelId chooses both the displayed text and the tag
                                // colours through CarUseLabels.
                                val useType = CarUseLabels.toCarUseType(labelId)
                                binding!!.tagRideShareStatus.setTagBackgroundColor(useType.backgroundColorId)
                                binding!!.tagRideShareStatus.setTextColor(
                                    ResourcesCompat.getColor(resources, useType.textColorId, null),
                                )
                            }
                        }
                    }
                }
            }
            bindFuelLevel(dataModel)
            bindBatteryInfo(dataModel)
        }

        carDetailViewModel.carLocation.observe(viewLifecycleOwner) {
            moveMapTo(it)
        }

        // A null rentedBlock counts as not blocked, so the address appears before any rented-block
        // value arrives.
        carDetailViewModel.carAddress.observe(viewLifecycleOwner) { address ->
            binding!!.textAddress.text = address
            if (carDetailViewModel.rentedBlock.value != true) {
                // Only show the address while the location isn't hidden
                binding!!.textAddress.setVisible()
            }
        }

        // Together with the check in the carAddress observer, this keeps the address and map
        // hidden while the location is blocked, whichever of the two observers fires last.
        carDetailViewModel.rentedBlock.observe(viewLifecycleOwner) { hide ->
            binding!!.layoutLocationHidden.setVisibleIf(hide)
            binding!!.mapContainer.setVisibleIf(!hide)
            binding!!.textAddress.setVisibleIf(!hide)
        }
    }

    /**
     * Pills are shown only when the flag is on and at least one pill exists. Otherwise the header,
     * chip group and info icon are all hidden.
     */
    private fun bindRatingPills(data: GalleRelDetailDataModel) {
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.GUEST_REVIEWS_CAR_DETAILS) &&
            (data.positivePills.isNotEmpty() || data.negativePills.isNotEmpty())
        ) {
            // Clearing first keeps repeated emissions from adding duplicate chips.
            binding!!.chipGroupRatingPills.removeAllViews()
            data.positivePills.forEach { addPill(it?.caption, true) }
            data.negativePills.forEach { addPill(it?.caption, false) }

            binding!!.imageRatingPillsInfo.setThrottledClickListener {
                // The explanation dialog is shown only while the fragment has a fragment manager.
                fragmentManager?.let { manager ->
                    TrackedActivity.Builder()
                        .setTitleId(R.string.guests_reviews)
                        .setMessageId(R.string.guests_reviews_explanation)
                        .setOkayId(R.string.okay)
                        .setCloseButtonEnabled(false)
                        .build()
                        .show(manager, "Guest Reviews")
                }
            }
        } else {
            binding!!.textRatingPillsSection.visibility = View.GONE
            binding!!.chipGroupRatingPills.visibility = View.GONE
            binding!!.imageRatingPillsInfo.visibility = View.GONE
        }
    }

    /**
     * resId is a string resource id used as the chip caption, and a null id adds nothing. Positive
     * pills use semantic positive colours and negative pills use brand negative colours, converted
     * from Compose colours to ARGB ints for the View APIs.
     */
    private fun addPill(resId: Int?, isPositive: Boolean) {
        resId?.let { caption ->
            val accentColor = if (isPositive) {
                SemanticColors.positiveBackground
            } else {
                BrandColors.negativeBackground
            }.toArgb()
            val textColor = if (isPositive) {
                SemanticColors.positiveContent
            } else {
                BrandColors.negativeContent
            }.toArgb()

            val newPill = Chip(context)
            newPill.text = resources.getText(caption)
            newPill.chipBackgroundColor = ColorStateList.valueOf(accentColor)
            newPill.setTextColor(ColorStateList.valueOf(textColor))
            // The chips only display information, so they are neither clickable nor checkable, and
            // turning off the minimum touch target keeps them compact.
            newPill.isClickable = false
            newPill.isCheckable = false
            newPill.setEnsureMinTouchTargetSize(false)

            binding!!.chipGroupRatingPills.addView(newPill)
        }
    }

    private fun bindFuelLevel(data: GalleRelDetailDataModel) {
        // toInt truncates the value, so 73.9 shows as 73. With no fuel percentage, the fuel group
        // is not made visible here.
        data.fuelPercentage?.toInt()?.let { intFuelPercent ->
            binding!!.groupFuelLevel.setVisible()
            // An inaccurate reading uses the approximate format in gray, and its info icon opens
            // the INSPECTION_FUEL explanation. An accurate reading uses CONNECT_FUEL instead.
            if (data.isFuelInaccurate) {
                binding!!.textFuelValue.text = getString(R.string.approximate_fuel_percent, intFuelPercent)
                binding!!.textFuelValue.setTextColor(
                    ResourcesCompat.getColor(resources, R.color.system_gray_dark, null),
                )
                binding!!.imageFuelInfo.setThrottledClickListener {
                    carDetailViewModel.onInfoClicked(VehicleIssueType.INSPECTION_FUEL)
                }
            } else {
                binding!!.textFuelValue.text = getString(R.string.fuel_percent, intFuelPercent)
                binding!!.imageFuelInfo.setThrottledClickListener {
                    carDetailViewModel.onInfoClicked(VehicleIssueType.CONNECT_FUEL)
                }
            }
        }
    }

    private fun bindBatteryInfo(data: GalleRelDetailDataModel) {
        // Uses the remote string when batteryLabelId resolves to one, and the local "unavailable"
        // text otherwise.
        val batteryText = data.batteryLabelId?.let {
            appStringsResourceManager.getStringResourceByKey(it)
        }
        if (batteryText != null) {
            binding!!.textBatteryValue.text = batteryText
        } else {
            binding!!.textBatteryValue.setText(R.string.battery_health_unavailable)
        }
        // One colour taken from the battery health drives both the text and the battery icon tint.
        val batteryColor = ResourcesCompat.getColor(resources, data.batteryHealth.colorId, null)
        binding!!.textBatteryValue.setTextColor(batteryColor)
        binding!!.imageBattery.drawable.setTint(batteryColor)
        binding!!.imageBatteryInfo.setThrottledClickListener {
            carDetailViewModel.onInfoClicked(VehicleIssueType.BATTERY)
        }
    }

    /**
     * Places the car pin at the location and centres the camera there at DEFAULT_ZOOM. Nothing
     * happens until the map is ready.
     */
    private fun moveMapTo(location: LatLng) {
        val googleMap = this.googleMap

        if (googleMap != null) {
            carMarkerIcon?.let { iconDescriptor ->
                googleMap.addMarker(
                    MarkerOptions()
                        .position(location)
                        .icon(iconDescriptor),
                )
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, DEFAULT_ZOOM))
        }
    }

    /**
     * Opens the access screen for the loaded car on any map tap, no matter where. It does nothing
     * when the fragment is detached or no car is loaded.
     */
    private fun openCarAccess(latLng: LatLng) {
        val activity = activity ?: return
        carDetailViewModel.car?.let { car ->
            startActivity(GalleRelAccessActivity.createIntent(activity, car))
        }
    }

    /**
     * Disables the map toolbar and loads the pin icon before the address is requested, so a
     * location that follows can be drawn with a marker.
     */
    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap?.uiSettings?.isMapToolbarEnabled = false
        val context = requireContext()
        carMarkerIcon = bitmapDescriptorFromResource(context, R.drawable.pin_car)

        // The address lookup starts only once the map exists, so carAddress emits after this
        // point.
        carDetailViewModel.loadAddressFromLastWaypoint()
        googleMap?.setOnMapClickListener(::openCarAccess)
    }

    /**
     * Passes the result on to the Bluetooth delegate, which uses it in its permission flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        bluetoothPermissionDelegate.onActivityResult(requestCode, resultCode)
    }

    companion object {
        private const val ARGUMENT_CAR = "ARGUMENT_CAR"
        /**
         * Camera zoom level used by moveMapTo.
         */
        private const val DEFAULT_ZOOM = 17f

        /**
         * Stores the car in the arguments bundle under ARGUMENT_CAR, where onCreate reads it back,
         * including after the fragment is recreated.
         */
        fun newInstance(car: Car): GalleRelDetailFragment {
            return GalleRelDetailFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_CAR to car,
                )
            }
        }
    }
}
