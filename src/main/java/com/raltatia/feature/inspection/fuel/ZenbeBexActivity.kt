/*
 * Runs a trip's fuel inspection as a series of steps inside one fragment container, and the main
 * view model decides which step comes next. onCreate reads the inspection model and type from the
 * intent and builds three view models with factories from injected services. It then observes
 * those and three default-scoped view models, whose events push the main view model forward. A
 * camera capture writes to a temp file whose path is stored on the view model first, and a
 * successful result calls onPhotoCapture. When inspection data arrives, the activity returns it
 * with RESULT_OK and the FUEL type, then finishes.
 */
package com.raltatia.feature.inspection.fuel

import org.greenrobot.eventbus.Subscribe
import android.widget.TextView
import android.widget.ImageView
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics2.InspectionAnalytics
import app.ble2.CarBleController
import app.carkey.CarCommandSender
import app.carkey3.BleCarKeyController
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.SignInActivity
import com.raltatia.activity.account.PhotoProcessor
import com.raltatia.android.R
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.fuel.ZenbeBexViewModel.ZenbeBexStep
import com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel
import com.raltatia.feature.inspection.key_return.RequestPhotoPermissionsFragment
import com.raltatia.feature.inspection.model.InspectionModel
import api.keys.AppConfig
import brarinor.BrariNorFragment
import brarinor.BrariNorViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.inspection.endtrip.EndTripFragment
import app.common2.EventBus as EventBusRegistry
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.ext.createTempImageFile
import app.ext.getPhotoProviderUri
import ext.hide
import app.ext.observeEventValue as observeAction
import app.ext.observeEventValue as observeEvent
import app.ext.putParcelableExtra as putEnumExtra
import ext.show
import app.featureflags.LaunchDarklyManager
import fragment.PhotoPermissionsFragment
import zenbebex.ZenbeBexFragment
import zenbebex.ZenbeBexViewModel as FuelQuestionViewModel
import app.fuel.FuelLevelFragment
import app.fuel.FuelLevelViewModel
import javax.inject.Inject
import app.inspection.ui2.InspectionViewModel
import location.LocationTracker
import com.raltatia.feature.inspection.MediaConnector
import fuel.inspection.FuelPhotoOverviewFragment
import app.repo2.CarCommandRepo

/**
 * Also acts as the ActionDialog listener, so each attached ActionDialog reports its confirm and
 * cancel clicks here.
 */
@AndroidEntryPoint
class ZenbeBexActivity : HiltZenbeBexActivityBase(R.layout.activity_generic_fragment_container_with_toolbar),
    ActionDialog.ActionDialogListener {

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var mediaConnector: MediaConnector

    @Inject
    lateinit var tripInspectionManager: InspectionRepository

    @Inject
    lateinit var instrumentation: InspectionAnalytics

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var getaroundAppBLE: CarBleController

    @Inject
    lateinit var bluetoothManager: BluetoothManager

    @Inject
    lateinit var carCommandRepo: CarCommandRepo

    @Inject
    lateinit var locationProvider: LocationTracker

    /**
     * Assigned in onCreate only after the intent extras pass validation.
     */
    private lateinit var viewModel: ZenbeBexViewModel
    private lateinit var keyCodeViewModel: InspectionViewModel
    private lateinit var fuelLevelViewModel: FuelLevelViewModel

    /**
     * These views are looked up lazily on first access, and findViewById may return null, hence
     * the !! at each use; setupToolbar is the first reader and runs after super.onCreate.
     */
    private val progressBar by lazy { findViewById<View>(R.id.progress_bar) }
    private val backImageView by lazy { findViewById<ImageView>(R.id.nav_button_back) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.toolbar_title) }

    /**
     * These three use the default factory scoped to this activity; the activity only listens to
     * their events here.
     */
    private val tripViewModel: BrariNorViewModel by viewModels()
    private val questionViewModel: FuelQuestionViewModel by viewModels()
    private val photoPermissionsViewModel: PhotoPermissionsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match the ones written by createIntent, or both reads give null.
        val inspectionModel = intent.getParcelableExtra<InspectionModel>("com.raltatia.extra.EXTRA_INSPECTION_MODEL")
        val inspectionType = intent.getParcelableExtra<InspectionType>("com.raltatia.extra.INSPECTION_TYPE")

        // The TripInspection check also smart-casts inspectionModel, so trip and inspectionContext
        // can be read below.
        if (inspectionModel == null || inspectionType == null || inspectionModel !is InspectionModel.TripInspection) {
            finish()
            return
        }

        setupToolbar()
        // The progress bar stays visible until the first step event hides it.
        progressBar!!.show()

        // The !! throws if the trip has no id, so a TripInspection without an id cannot get this
        // far.
        val commandSender = CarCommandSender(inspectionModel.trip.id!!, carCommandRepo)
        val keyController = BleCarKeyController(this, bluetoothManager, commandSender, inspectionModel.trip)
        val photoProcessor = PhotoProcessor(this, 70, 1024)

        viewModel = ViewModelProvider(
            this,
            ZenbeBexViewModel.Factory(
                inspectionModel,
                inspectionType,
                photoProcessor,
                mediaConnector,
                tripInspectionManager,
                instrumentation,
                launchDarklyManager,
                getaroundAppBLE,
                keyController,
                locationProvider,
                configs
            )
        ).get(ZenbeBexViewModel::class.java)

        keyCodeViewModel = ViewModelProvider(
            this,
            InspectionViewModel.InspectionViewModelFactory(
                inspectionModel.trip, inspectionModel.inspectionContext, true, this
            )
        ).get(InspectionViewModel::class.java)

        fuelLevelViewModel = ViewModelProvider(
            this,
            FuelLevelViewModel.Factory(
                application, inspectionModel.trip, inspectionModel.inspectionContext, this
            )
        ).get(FuelLevelViewModel::class.java)

        // Observers are registered before init() so the step flow it starts has listeners in
        // place.
        observeViewModels()

        viewModel.init()

        RequestPhotoPermissionsFragment.newInstance(supportFragmentManager)
        // Popping or pushing the back stack changes the visible step, so the title is recomputed
        // on each change.
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle(this)
        }

        instrumentation.trackInspectionStepStarted(
            inspectionModel,
            inspectionType
        )
    }

    /**
     * The title follows the topmost fragment whose tag equals a ZenbeBexStep name. Fragments
     * with other tags are skipped, and with no match the title falls back to title_fuel.
     */
    private fun updateTitle(activity: ZenbeBexActivity) {
        // Only the last fragment with a matching tag decides the title. For example, fragments
        // tagged QUESTION then KEY_HELPER give title_keys, and a list with no step tags gives
        // null, which falls to title_fuel.
        titleTextView!!.setText(
            activity.supportFragmentManager.fragments
                .mapNotNull { ZenbeBexStep.values().firstOrNull { step -> step.name == it.tag } }
                .lastOrNull().let {
                    when (it) {
                        ZenbeBexStep.KEY_HELPER -> R.string.title_keys
                        ZenbeBexStep.FUEL_DISPUTE -> R.string.title_fuel_dispute
                        else -> R.string.title_fuel
                    }
                }
        )
    }

    private fun setupToolbar() {
        titleTextView!!.setText(R.string.title_fuel)
        backImageView!!.setImageResource(R.drawable.ic_arrow_back_black)
        // The toolbar arrow goes through onBackPressed, so it follows the same pop-or-leave rule
        // as system back.
        backImageView!!.setOnClickListener(::onBackClick)
    }

    private fun observeViewModels() {
        // The view model's final inspection data becomes the activity result, under the same type
        // extra key format that createIntent uses.
        viewModel.inspectionData.observeEvent(this) {
            setResult(
                RESULT_OK,
                Intent().apply {
                    putEnumExtra("com.raltatia.extra.EXTRA_INSPECTION_TYPE", InspectionType.FUEL)
                    putExtra("com.raltatia.extra.INSPECTION_DATA", it)
                }
            )
            finish()
        }

        // Each step maps to one fragment, and the fragment is tagged with step.name so updateTitle
        // can find it later.
        viewModel.step.observeEvent(this) { step ->
            progressBar!!.hide()
            val navFragment: Fragment? = when (step) {
                ZenbeBexStep.FIRST_CONNECT_FUEL,
                ZenbeBexStep.CONNECT_FUEL -> {
                    BrariNorFragment.newInstance(
                        viewModel.tripInspection.trip,
                        viewModel.bleFuel
                    )
                }
                ZenbeBexStep.FIRST_PHOTO_OVERVIEW,
                ZenbeBexStep.PHOTO_OVERVIEW -> {
                    FuelPhotoOverviewFragment.newInstance()
                }
                ZenbeBexStep.QUESTION -> {
                    ZenbeBexFragment.newInstance()
                }
                ZenbeBexStep.KEY_HELPER -> {
                    EndTripFragment.newInstance(
                        viewModel.tripInspection.trip
                    )
                }
                ZenbeBexStep.FUEL_DISPUTE -> {
                    PhotoPermissionsFragment
                        .newInstance()
                }
                // FUEL_LEVEL needs the photo path set by launchImageCapture. If the path is null,
                // no transaction happens and the current fragment stays, with the progress bar
                // already hidden.
                ZenbeBexStep.FUEL_LEVEL -> {
                    val path = viewModel.photoPath
                    if (path != null) {
                        FuelLevelFragment.newInstance(
                            viewModel.tripInspection.trip,
                            viewModel.tripInspection.inspectionContext,
                            path
                        )
                    } else {
                        null
                    }
                }
            }
            if (navFragment != null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, navFragment, step.name).apply {
                        // Only steps flagged addToBackstack can be returned to with back; the
                        // others just replace the container.
                        if (step.addToBackstack) {
                            addToBackStack(step.name)
                        }
                    }.commit()
            }
        }

        // Any key-code event makes the main view model re-evaluate its connect step, whatever the
        // event's content.
        keyCodeViewModel.eventsData.observeAction(this) {
            viewModel.updateConnectStep()
        }

        // A lockbox code switches the title to keys right away; the next back stack change
        // recomputes it from the fragment tags.
        keyCodeViewModel.lockboxCodeData.observe(this) {
            titleTextView!!.setText(R.string.title_keys)
        }

        // A close event from the trip view model opens the fuel dispute path, while an accept
        // event finishes in connect mode.
        tripViewModel.closeEvents.observeAction(this) {
            viewModel.onFuelDispute()
        }

        tripViewModel.acceptEvents.observeAction(this) {
            viewModel.finishWithConnectMode()
        }

        // Location is requested just before the camera opens, once photo permissions are ready.
        photoPermissionsViewModel.readyEvents.observeAction(this) {
            locationProvider.requestLocation()
            launchImageCapture()
        }

        // A true answer submits a full tank directly; false sends the user to the photo overview
        // instead.
        questionViewModel.result.observeEvent(this) {
            if (it) {
                viewModel.submitFullFuel()
            } else {
                // The "PHOTO_OVERVIEW" tag must match ZenbeBexStep.PHOTO_OVERVIEW.name for
                // updateTitle to recognise it. This path is always added to the back stack.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container,
                        FuelPhotoOverviewFragment
                            .newInstance(),
                        "PHOTO_OVERVIEW"
                    ).addToBackStack("PHOTO_OVERVIEW").commit()
            }
        }

        // The fuel level the user confirms in FuelLevelFragment is passed on to the main view
        // model.
        fuelLevelViewModel.getSubmitEvents().observeEvent(this) {
            viewModel.submitUserFuelLevel(it)
        }
    }

    private fun launchImageCapture() {
        // If no temp file can be created, nothing is launched and photoPath keeps its previous
        // value.
        val file = createTempImageFile()
        file?.let {
            // The path is stored before the camera starts because the FUEL_LEVEL step later reads
            // it back from the view model.
            viewModel.photoPath = file.absolutePath
            val uri = getPhotoProviderUri(file)
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri),
                REQUEST_CAMERA
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CAMERA -> {
                // A cancelled capture leaves photoPath set but does not call onPhotoCapture, so
                // the flow does not advance.
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.onPhotoCapture()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is ActionDialog) {
            fragment.setListener(this)
        }
    }

    /**
     * Back pops one fragment entry while any exist. At the root it asks the view model to keep the
     * BLE connection before the default behaviour closes the activity.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            viewModel.setKeepBleConnection(true)
            super.onBackPressed()
        }
    }

    override fun onConfirmClick(tag: String?, params: Bundle?) {
        // Any dialog confirmation opens the app settings, whatever its tag or params.
        configs.openAppSettings(this)
    }

    override fun onCancelClick(tag: String?, params: Bundle?) {
    }

    /**
     * A logout event starts the sign-in screen; this activity is not finished here.
     */
    @Subscribe fun onGetaroundLogout(event: LogoutEvent) {
        startActivity(SignInActivity.createIntent(this))
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStart and onStop, so bus events are only delivered while
        // the activity is started.
        EventBusRegistry.register(this)
    }

    override fun onStop() {
        // The BLE link is disconnected on every stop, and this happens before the bus unregisters.
        viewModel.disconnectBle()
        EventBusRegistry.unregister(this)
        super.onStop()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    companion object {
        /**
         * onActivityResult matches on this code to tell camera results apart from other requests.
         */
        private const val REQUEST_CAMERA = 1000

        /**
         * Create an [Intent] to start [ZenbeBexActivity].
         *
         * @param context An [Context]
         * @param zenbeBexTransitionType An [InspectionTrigger.ZenbeBex]
         * @return An Intent for [ZenbeBexActivity]
         */
        fun createIntent(
            context: Context,
            zenbeBexTransitionType: InspectionTrigger.ZenbeBex,
        ): Intent {
            // The extra keys here must stay identical to those read in onCreate; a mismatch makes
            // the activity finish as soon as it opens.
            return Intent(context, ZenbeBexActivity::class.java).apply {
                putExtra("com.raltatia.extra.EXTRA_INSPECTION_MODEL", zenbeBexTransitionType.inspectionModel)
                putEnumExtra("com.raltatia.extra.INSPECTION_TYPE", zenbeBexTransitionType.inspectionType)
            }
        }
    }
}
