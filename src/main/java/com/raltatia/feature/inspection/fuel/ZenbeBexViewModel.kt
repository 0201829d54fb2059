/*
 * Drives the fuel step of a trip inspection: it reads the car's fuel level over BLE when the trip
 * has a Bluetooth credential, chooses the screen that comes next, and turns the user's answer,
 * photo and BLE reading into inspection reports. The UI calls init() first, and the BLE stats
 * callback or the no-credential path then posts the first step on step; updateConnectStep,
 * onPhotoCapture and the submit methods move the flow on from there. Callbacks fill bleFuel,
 * waypoint, photoPath and pendingPhoto, and these are read at submit time. START_TRIP inspections
 * go straight to InspectionRepository, while other contexts hand an InspectionData to the observer
 * of inspectionData.
 */
package com.raltatia.feature.inspection.fuel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.raltatia.activity.account.PhotoProcessor
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.InspectionSource
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionData
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.network.swagger.model.extensions.carFuelPercent
import com.raltatia.network.swagger.model.extensions.connectBluetoothCredential
import com.raltatia.network.swagger.model.extensions.isZenbeBexRequired
import api.keys.AppConfig
import app.crashreport.CrashReporter
import app.ble2.CarBleController
import app.ble2.CommandResult
import java.io.File
import logging.Logger2
import app.common.Event
import kotlinx.coroutines.launch
import app.ext.postEvent
import app.ext.toWaypoint
import app.analytics2.InspectionAnalytics
import location.LocationTracker
import app.carkey3.BleCarKeyController
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.feature.inspection.MediaConnector

/**
 * Each step and result is posted as a one-shot Event. The location listener registered in the
 * constructor is removed again in onCleared.
 */
class ZenbeBexViewModel(
    val tripInspection: InspectionModel.TripInspection,
    private val inspectionType: InspectionType,
    private val photoSaver: PhotoProcessor,
    private val mediaConnector: MediaConnector,
    private val tripInspectionManager: InspectionRepository,
    private val instrumentation: InspectionAnalytics,
    private val launchDarklyManager: LaunchDarklyManager,
    private val getaroundAppBLE: CarBleController,
    private val bluetoothCarKeyStrategy: BleCarKeyController,
    private val locationProvider: LocationTracker,
    private val configs: AppConfig,
) : ViewModel() {
    /**
     * The single photo attached to the next report. onPhotoCapture sets it and submitReport reads
     * it, so a report sent before any capture has no photo.
     */
    private var pendingPhoto: PendingInspectionPhoto? = null

    /**
     * addToBackstack is false only for FIRST_CONNECT_FUEL, FIRST_PHOTO_OVERVIEW and KEY_HELPER,
     * which are the steps updateStepState posts first. Every other step defaults to true.
     */
    enum class ZenbeBexStep(val addToBackstack: Boolean = true) {
        CONNECT_FUEL,
        FIRST_CONNECT_FUEL(false),
        PHOTO_OVERVIEW,
        FIRST_PHOTO_OVERVIEW(false),
        FUEL_DISPUTE,
        KEY_HELPER(false),
        QUESTION,
        FUEL_LEVEL,
    }

    /**
     * Last position from the location listener. It stays null until the first fix, and photos then
     * fall back to Waypoint.createDefaultWaypoint().
     */
    var waypoint: Waypoint? = null
    /**
     * Path of the photo taken by the UI; onPhotoCapture does nothing while it is null.
     */
    var photoPath: String? = null

    // While set, disconnectBle() leaves the legacy BLE connection open.
    private var keepBleConnection = false

    private val mutableInspectionData = MutableLiveData<Event<InspectionData?>>()
    private val mutableStep = MutableLiveData<Event<ZenbeBexStep>>()

    val inspectionData: LiveData<Event<InspectionData?>> = mutableInspectionData

    val step: LiveData<Event<ZenbeBexStep>> = mutableStep

    /**
     * Computed once at construction. When it is true, updateStepState and updateConnectStep never
     * choose the connect-fuel steps.
     */
    private val zenbeBexRequired = tripInspection.trip.isZenbeBexRequired(tripInspection.inspectionContext)

    /**
     * Fuel percentage read over BLE in init. It is null if the trip has no credential, the request
     * failed, or the reply had no fuel entry.
     */
    var bleFuel: Int? = null
    /**
     * Reported as fuelSource by finishWithConnectMode. Each time a step is chosen, it is set to
     * "BLE" when bleFuel is known and to "CONNECT" otherwise.
     */
    private var connectionMode = "CONNECT"
    /**
     * Updates waypoint with each location, so later photos and reports carry the latest position.
     */
    private val locationCallback = { location: Location ->
        Logger2.AppLogger.log("onLocationChanged $location")
        waypoint = location.toWaypoint()
        Unit
    }

    /**
     * The same lambda instance must be passed here and to removeListener in onCleared.
     */
    init {
        locationProvider.addListener(locationCallback)
    }

    /**
     * Sends the user's fuel report. For START_TRIP, it submits the report and photo directly, then
     * sends a separate BLE report and posts a null InspectionData. For other contexts, it bundles
     * the user report, photo and optional BLE report into one InspectionData for the observer.
     */
    private fun submitReport(report: InspectionReport) {
        // Set before anything is sent, so a later disconnectBle() on the legacy path keeps the
        // connection open.
        keepBleConnection = true
        // A photo that already has a waypoint is kept as it is; otherwise the current or default
        // waypoint is filled in. A null pendingPhoto stays null.
        var pendingPhotoWithWaypoint = if (pendingPhoto?.waypoint != null) {
            pendingPhoto
        } else {
            pendingPhoto?.copy(waypoint = waypoint ?: Waypoint.createDefaultWaypoint())
        }
        if (tripInspection.inspectionContext == InspectionContext.START_TRIP) {
            // The repository call is skipped when the trip has no id; the null event below is
            // posted either way.
            tripInspection.trip.id?.let {
                tripInspectionManager.startTripEndInspection(
                    tripInspection.trip,
                    tripInspection.inspectionContext,
                    report,
                    if (pendingPhotoWithWaypoint != null) listOf(pendingPhotoWithWaypoint!!) else null,
                    null,
                )
            }
            // Runs after the user report as a second, BLE-sourced report, and does nothing when
            // bleFuel is null.
            sendBleFuelReport()
            mutableInspectionData.postEvent(null)
        } else {
            // Null when there is no BLE reading. For example, bleFuel 42 gives a BLE-sourced
            // report of 42 percent next to the user's report.
            val bleReport =
                bleFuel?.let { bleFuel ->
                    InspectionReport(
                        fuel_percentage = bleFuel,
                        type = inspectionType.serverType,
                        source = InspectionSource.BLE.sourceType,
                    )
                }
            val result = InspectionData(report, pendingPhotoWithWaypoint?.let { listOf(it) }, bleReport)
            mutableInspectionData.postEvent(result)
        }
        // numberOfPhotos checks pendingPhoto itself, so it is 1 whenever a photo was captured, in
        // either context.
        instrumentation.trackInspectionStepCompleted(
            inspectionModel = tripInspection,
            inspectionType = inspectionType,
            inspectionReport = report,
            numberOfPhotos = if (pendingPhoto != null) 1 else 0,
            fuelSource = "USER",
        )
    }

    /**
     * Sends only when both a trip id and a BLE reading exist.
     */
    private fun sendBleFuelReport() {
        tripInspection.trip.id?.let {
            bleFuel?.let { bleFuel ->
                tripInspectionManager.startTripEndInspection(
                    tripInspection.trip,
                    tripInspection.inspectionContext,
                    InspectionReport(
                        fuel_percentage = bleFuel,
                        type = inspectionType.serverType,
                        source = InspectionSource.BLE.sourceType,
                    ),
                    null,
                    null,
                )
            }
        }
    }

    /**
     * Wraps the entered value, e.g. 50, in a USER-sourced report of the current inspection type.
     */
    fun submitUserFuelLevel(value: Int) {
        submitReport(
            InspectionReport(
                fuel_percentage = value,
                type = inspectionType.serverType,
                source = InspectionSource.USER.sourceType,
            ),
        )
    }

    /**
     * Posts FUEL_LEVEL at once, then builds pendingPhoto. START_TRIP uses the raw file, while
     * other contexts pass it through PhotoProcessor first.
     */
    fun onPhotoCapture() {
        photoPath?.let {
            mutableStep.postEvent(ZenbeBexStep.FUEL_LEVEL)
            // The capture time is read from the file at photoPath before any processing.
            val takenAt = mediaConnector.getTakenAt(it)
            if (tripInspection.inspectionContext == InspectionContext.START_TRIP) {
                pendingPhoto =
                    PendingInspectionPhoto(
                        photoFile = File(it),
                        takenAt = takenAt,
                        waypoint = waypoint ?: Waypoint.createDefaultWaypoint(),
                    )
            } else {
                // pendingPhoto changes only when this coroutine completes, and a null result from
                // processFilePath sets it to null.
                viewModelScope.launch {
                    pendingPhoto = photoSaver.processFilePath(it)?.let { file ->
                        PendingInspectionPhoto(
                            photoFile = file,
                            takenAt = takenAt,
                            waypoint = waypoint ?: Waypoint.createDefaultWaypoint(),
                        )
                    }
                }
            }
        }
    }

    fun onFuelDispute() {
        mutableStep.postEvent(ZenbeBexStep.FUEL_DISPUTE)
    }

    fun setKeepBleConnection(value: Boolean) {
        keepBleConnection = value
    }

    /**
     * Must run before any step is shown. It opens the BLE session when the trip has a credential,
     * then posts the first step, either from the stats callback or immediately.
     */
    fun init() {
        if (tripInspection.trip.connectBluetoothCredential != null) {
            // The flag chooses which controller starts the session, but the stats request below
            // always uses the legacy controller.
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR)) {
                bluetoothCarKeyStrategy.start()
            } else {
                getaroundAppBLE.connect()
            }
            getaroundAppBLE.requestStats { result ->
                if (result is CommandResult.CommandSuccess) {
                    Logger2.AppLogger.log("Fetch stats success")
                    // The fuel entry is parsed to an Int, e.g. "73" becomes 73; a missing entry
                    // leaves bleFuel null.
                    bleFuel = result.info?.get("fuel")?.toInt()
                    val fuelMessage = result.info?.get("fuel") ?: "none"
                    CrashReporter.logMessage("Fuel: $fuelMessage")
                    if (bleFuel == null) {
                        CrashReporter.logException(NullPointerException("BLE Fuel is null"))
                    }
                } else {
                    CrashReporter.logException(Exception("Failed to get BLE Fuel"))
                }
                // Runs on both success and failure, so the flow continues without a BLE reading.
                updateStepState()
            }
        } else {
            updateStepState()
        }
    }

    /**
     * Unregisters the listener added in the constructor.
     */
    override fun onCleared() {
        locationProvider.removeListener(locationCallback)
        super.onCleared()
    }

    /**
     * With the flag on, the refactored controller is always stopped. Otherwise, the legacy
     * connection closes only while keepBleConnection is false.
     */
    fun disconnectBle() {
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR)) {
            bluetoothCarKeyStrategy.stop()
        } else if (!keepBleConnection) {
            keepBleConnection = false
            getaroundAppBLE.disconnect()
        }
    }

    /**
     * Picks the first step; START_TRIP always gets KEY_HELPER. Otherwise, zenbeBexRequired false
     * with bleFuel 60 gives FIRST_CONNECT_FUEL and mode "BLE". zenbeBexRequired true, or no fuel
     * from either the car or BLE, gives FIRST_PHOTO_OVERVIEW.
     */
    private fun updateStepState() {
        if (tripInspection.inspectionContext == InspectionContext.START_TRIP) {
            mutableStep.postEvent(ZenbeBexStep.KEY_HELPER)
        } else {
            val hasFuelFromCar = if (tripInspection.trip.carFuelPercent != null) true else false
            val hasFuelFromBle = if (bleFuel != null) true else false

            // True only when zenbeBexRequired is false and at least one fuel source is present.
            val hasBrariNorLevel = if (zenbeBexRequired || !hasFuelFromCar && !hasFuelFromBle) {
                false
            } else {
                true
            }

            connectionMode = if (hasFuelFromBle) "BLE" else "CONNECT"

            if (hasBrariNorLevel) {
                mutableStep.postEvent(ZenbeBexStep.FIRST_CONNECT_FUEL)
            } else {
                mutableStep.postEvent(ZenbeBexStep.FIRST_PHOTO_OVERVIEW)
            }
        }
    }

    /**
     * Makes the same decision as updateStepState, without the START_TRIP branch, but posts
     * CONNECT_FUEL or QUESTION, which keep the default addToBackstack of true.
     */
    fun updateConnectStep() {
        val hasFuelFromCar = if (tripInspection.trip.carFuelPercent != null) true else false
        val hasFuelFromBle = if (bleFuel != null) true else false

        val hasBrariNorLevel = if (zenbeBexRequired || !hasFuelFromCar && !hasFuelFromBle) {
            false
        } else {
            true
        }

        connectionMode = if (hasFuelFromBle) "BLE" else "CONNECT"

        if (hasBrariNorLevel) {
            mutableStep.postEvent(ZenbeBexStep.CONNECT_FUEL)
        } else {
            mutableStep.postEvent(ZenbeBexStep.QUESTION)
        }
    }

    /**
     * Holds the constructor arguments so a ViewModelProvider can build the ViewModel with them.
     */
    class Factory(
        private val tripInspection: InspectionModel.TripInspection,
        private val inspectionType: InspectionType,
        private val photoSaver: PhotoProcessor,
        private val mediaConnector: MediaConnector,
        private val tripInspectionManager: InspectionRepository,
        private val instrumentation: InspectionAnalytics,
        private val launchDarklyManager: LaunchDarklyManager,
        private val getaroundAppBLE: CarBleController,
        private val bluetoothCarKeyStrategy: BleCarKeyController,
        private val locationProvider: LocationTracker,
        private val configs: AppConfig,
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a ZenbeBexViewModel, so the cast is
         * unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ZenbeBexViewModel(
                tripInspection = tripInspection,
                inspectionType = inspectionType,
                photoSaver = photoSaver,
                mediaConnector = mediaConnector,
                tripInspectionManager = tripInspectionManager,
                instrumentation = instrumentation,
                launchDarklyManager = launchDarklyManager,
                getaroundAppBLE = getaroundAppBLE,
                bluetoothCarKeyStrategy = bluetoothCarKeyStrategy,
                locationProvider = locationProvider,
                configs = configs,
            ) as T
    }

    /**
     * Finishes without a user answer: sends any BLE report, posts a null InspectionData, and
     * tracks the step. The tracked fuel prefers bleFuel, then the car's own percentage; for
     * example, bleFuel null and carFuelPercent 80 is tracked as 80 with source "CONNECT".
     */
    fun finishWithConnectMode() {
        sendBleFuelReport()
        mutableInspectionData.postEvent(null)

        instrumentation.trackInspectionStepCompleted(
            inspectionModel = tripInspection,
            inspectionType = inspectionType,
            inspectionReport = InspectionReport(
                fuel_percentage = bleFuel ?: tripInspection.trip.carFuelPercent,
                type = InspectionType.FUEL.serverType,
            ),
            fuelSource = connectionMode,
        )
    }

    /**
     * A full tank is sent as a user report of 100 percent through the normal submit path.
     */
    fun submitFullFuel() {
        submitUserFuelLevel(100)
    }

    companion object
}
