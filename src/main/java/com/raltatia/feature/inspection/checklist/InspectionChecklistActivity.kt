/*
 * Hosts an inspection checklist: the intent carries either a trip with its inspection context or a
 * car, and onCreate hands that model, the BLE refactor flag and the injected services to
 * InspectionChecklistViewModel through its Factory. The view model drives the screen through three
 * LiveData streams: checklist rows feed the adapter, one-shot navigation events go to
 * InspectionChecklistNavigator, and one-shot unlock states pick a dialog in onUnlockState. A
 * confirmation tapped in a sheet arrives through the shared UnlockViewModel and calls
 * viewModel.unlock, whose success opens the interior step. Finished inspection screens come back
 * through onActivityResult, which passes their type and data to the view model.
 */
package com.raltatia.feature.inspection.checklist

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import api.keys.AppConfig
import app.analytics2.InspectionAnalytics
import app.featureflags.LaunchDarklyManager
import app.inspection.InspectionDeleteUseCase
import app.inspection.InspectionIdSetter
import app.parking.BleAnalyticsTracker
import app.tracking.AnalyticsDialogFactory
import carkey.BleCommandFactory
import carkey.UnlockState
import com.raltatia.activity.UnlockViewModel
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionChecklist
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionData
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.util.Clock
import javax.inject.Inject
import location.LocationTracker
import support.ujet.CustomerSupportManager
import ui.binding.InspectionChecklistBinding

/**
 * The inspection checklist of a trip (start or end) or of a host's car: one row per inspection
 * step; a row opens its inspection screen, and the checklist is updated when that screen returns.
 */
class InspectionChecklistActivity : HiltInspectionChecklistActivityBase() {

    /**
     * EXTRA_INSPECTION_TYPE and EXTRA_INSPECTION_DATA are read from result intents, not from the
     * launching one, so the inspection screens must put their results under these same texts.
     */
    companion object {
        private const val EXTRA_INSPECTION_MODEL = "com.raltatia.extra.EXTRA_INSPECTION_MODEL"
        private const val EXTRA_BLE_SERVICE_REFACTOR = "com.raltatia.extra.EXTRA_BLE_SERVICE_REFACTOR"
        private const val EXTRA_INSPECTION_TYPE = "com.raltatia.extra.EXTRA_INSPECTION_TYPE"
        private const val EXTRA_INSPECTION_DATA = "com.raltatia.extra.INSPECTION_DATA"

        /**
         * Callers reach the intent factory through this name as well as through the companion.
         */
        val intentFactory = this

        /**
         * The cast makes putExtra take its Parcelable overload for the model.
         */
        fun createIntent(
            context: Context,
            trip: Trip,
            inspectionContext: InspectionContext,
            isBleServiceRefactorFlagEnabled: Boolean
        ): Intent = Intent(context, InspectionChecklistActivity::class.java)
            .putExtra(EXTRA_INSPECTION_MODEL, InspectionModel.TripInspection(trip, inspectionContext) as android.os.Parcelable)
            .putExtra(EXTRA_BLE_SERVICE_REFACTOR, isBleServiceRefactorFlagEnabled)

        /**
         * Builds exactly the same intent as createIntent, so any change to the extras belongs in
         * createIntent alone.
         */
        fun createTripInspectionIntent(
            context: Context,
            trip: Trip,
            inspectionContext: InspectionContext,
            isBleServiceRefactorFlagEnabled: Boolean
        ): Intent = createIntent(context, trip, inspectionContext, isBleServiceRefactorFlagEnabled)

        /**
         * Car inspections put no refactor flag, so isUseBleServiceRefactor reads false for them.
         */
        fun newIntent(context: Context, car: Car): Intent = Intent(context, InspectionChecklistActivity::class.java)
            .putExtra(EXTRA_INSPECTION_MODEL, InspectionModel.CarInspection(car) as android.os.Parcelable)
    }

    @Inject
    lateinit var alertDialogBuilderFactory: AnalyticsDialogFactory

    @Inject
    lateinit var bluetoothManager: BluetoothManager

    @Inject
    lateinit var carKeyInstrumentation: BleAnalyticsTracker

    @Inject
    lateinit var carKeyStrategyFactory: BleCommandFactory

    @Inject
    lateinit var clearCarUnSubmitInspectionsUseCase: InspectionDeleteUseCase

    @Inject
    lateinit var clearTripUnSubmitInspectionsUseCase: InspectionIdSetter

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var connectivityManager: ConnectivityManager

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    @Inject
    lateinit var inspectionContextItemManager: InspectionChecklist

    @Inject
    lateinit var instrumentation: InspectionAnalytics

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var locationProvider: LocationTracker

    @Inject
    lateinit var tripInspectionManager: InspectionRepository

    /**
     * Both are assigned in onCreate, and only after a model was found, so nothing may read them
     * before that point.
     */
    private lateinit var navigator: InspectionChecklistNavigator

    private lateinit var viewModel: InspectionChecklistViewModel

    /**
     * Read from the launching intent on each call; false when the extra was never put.
     */
    fun isUseBleServiceRefactor(): Boolean = intent.getBooleanExtra(EXTRA_BLE_SERVICE_REFACTOR, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is read before any view is inflated, so an intent without it finishes without
        // building the screen.
        val inspectionModel = intent.getParcelableExtra<InspectionModel>(EXTRA_INSPECTION_MODEL)
        // Without a trip or car there is nothing to inspect.
        if (inspectionModel == null) {
            finish()
            return
        }
        val binding = InspectionChecklistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        navigator = InspectionChecklistNavigator(this, alertDialogBuilderFactory)
        // ViewModelProvider keeps the view model across configuration changes, so the Factory and
        // its arguments are used only when no instance exists yet; the activity itself and the
        // intent extras go in as well.
        viewModel = ViewModelProvider(
            this,
            InspectionChecklistViewModel.Factory(
                inspectionModel,
                isUseBleServiceRefactor(),
                tripInspectionManager,
                bluetoothManager,
                carKeyStrategyFactory,
                clock,
                customerSupportManager,
                carKeyInstrumentation,
                inspectionContextItemManager,
                instrumentation,
                launchDarklyManager,
                clearTripUnSubmitInspectionsUseCase,
                clearCarUnSubmitInspectionsUseCase,
                locationProvider,
                configs,
                this,
                intent.extras
            )
        )[InspectionChecklistViewModel::class.java]

        val adapter = InspectionChecklistAdapter()
        // Row taps go straight to the view model, which answers through navigationLiveData rather
        // than starting screens here.
        adapter.onItemClickListener = viewModel::onItemClicked
        binding.checklistList.layoutManager = LinearLayoutManager(this)
        binding.checklistList.adapter = adapter
        binding.buttonBar.buttonAction.setOnClickListener { viewModel.onContinue() }
        binding.toolbar.navButtonBack.setOnClickListener { onBackPressed() }

        // Each emission replaces the adapter's whole item list.
        viewModel.checklistLiveData.observe(this) { adapter.items = it }
        // Only an event whose content getContentIfNotHandled still returns leads to navigation; a
        // null result does nothing.
        viewModel.navigationLiveData.observe(this) { event ->
            event.getContentIfNotHandled()?.let { navigator.navigateTo(it) }
        }
        viewModel.uiMessagesLiveData.observe(this) { event ->
            event.getContentIfNotHandled()?.let { onUnlockState(it) }
        }
        // The unlock confirmation's button (its tag handed on by the sheet) unlocks the car.
        ViewModelProvider(this)[UnlockViewModel::class.java].events.observe(this) { event ->
            if (event.getContentIfNotHandled() == InspectionChecklistNavigator.TAG_UNLOCK_CONFIRMATION) viewModel.unlock()
        }
    }

    /**
     * Maps each unlock state to one navigator call; only the car-command error dialog takes a
     * callback, which opens customer support through the view model.
     */
    private fun onUnlockState(state: UnlockState) {
        when (state) {
            UnlockState.CONFIRM -> navigator.showUnlockConfirmation()
            UnlockState.SENDING -> navigator.showConnectingDialog()
            UnlockState.SUCCESS -> {
                // Unlocked to be inspected inside: the interior step opens.
                navigator.showUnlockSuccess()
                viewModel.onInteriorClicked()
            }
            UnlockState.ENABLE_BLUETOOTH -> navigator.showEnableBluetoothDialog()
            UnlockState.ENABLE_BLE_PROMPT -> navigator.showEnableBluetoothPrompt()
            UnlockState.ERROR_MOVE_CLOSER_TO_CAR -> navigator.showBluetoothProximityPrompt()
            UnlockState.ERROR_NO_INTERNET_NO_BLUETOOTH -> navigator.showNoInternetNoBluetoothDialog()
            UnlockState.CONTACT_GETAROUND -> navigator.showCarCommandErrorDialog { viewModel.openCustomerSupport() }
            UnlockState.ERROR_DEFAULT -> navigator.showCarCommandFailedDialog()
        }
    }

    /**
     * The result is applied only when the code is RESULT_OK and the result intent carries a
     * parceled type.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An inspection screen reports its type, and the fuel step its data, when it completes.
        val inspectionType = data?.getParcelableExtra<InspectionType>(EXTRA_INSPECTION_TYPE)
        // A cancelled screen, or one that put no type, leaves the checklist as it was.
        if (resultCode == RESULT_OK && inspectionType != null) {
            // The ?. is needed because checking inspectionType does not smart-cast data; the data
            // extra itself may still be absent and then goes on as null.
            viewModel.onInspectionCompleted(inspectionType, data?.getParcelableExtra<InspectionData>(EXTRA_INSPECTION_DATA))
        }
    }
}
