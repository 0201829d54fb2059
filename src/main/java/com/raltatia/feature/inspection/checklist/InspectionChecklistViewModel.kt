/*
 * Runs an inspection checklist screen. It builds the ordered list of inspection steps from the
 * inspection model and context, keeps that list in the SavedStateHandle, and exposes it, along
 * with navigation triggers and unlock messages, as LiveData. The UI clicks an item or Continue,
 * the ViewModel posts a navigation trigger, and the finished step comes back through
 * onInspectionCompleted, which marks an item done and enables the next one. Alongside this it owns
 * a car key strategy, rebuilt on each checklist refresh, whose status and events feed the unlock
 * flow and analytics. The latest location from a tracker listener is attached to those analytics
 * events.
 */
package com.raltatia.feature.inspection.checklist

import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import app.analytics2.InspectionAnalytics
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.carkey3.BleCarKeyController
import carkey.BleCommandFactory
import carkey.UnlockState
import app.ble.CarKeyData
import com.raltatia.activity.caraccess.model.CarKeyEvent
import app.carkey.BleCarKeyStrategy
import app.carkey.CarCommandSender
import com.raltatia.activity.caraccess.strategy.CarKeyStatus
import app.carkey.CarKeyStrategy
import app.carkey.CommandResult
import app.carkey.CommandType
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionChecklist
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionData
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.network.swagger.model.extensions.isElectricCar
import com.raltatia.util.Clock
import app.common.ConnectionState
import app.common.Event
import api.keys.AppConfig
import app.crashreport.CrashReporter
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ext.isBluetoothEnabled
import app.ext.postEvent
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.parking.BleAnalyticsTracker
import location.LocationTracker
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo
import app.inspection.InspectionDeleteUseCase
import app.inspection.InspectionIdSetter

/**
 * Instances come from Factory, so the SavedStateHandle belongs to the owner's saved state
 * registry. isBLEServiceRefactorEnabled is passed to the strategy factory and also decides what
 * onRetryCarKey does.
 */
internal class InspectionChecklistViewModel(
    private val inspectionModel: InspectionModel,
    private val isBLEServiceRefactorEnabled: Boolean,
    private val savedStateHandle: SavedStateHandle,
    private val tripInspectionManager: InspectionRepository,
    private val bluetoothManager: BluetoothManager,
    private val carKeyStrategyFactory: BleCommandFactory,
    private val clock: Clock,
    private val customerSupportManager: CustomerSupportManager,
    private val carKeyInstrumentation: BleAnalyticsTracker,
    private val inspectionContextItemManager: InspectionChecklist,
    private val inspectionInstrumentation: InspectionAnalytics,
    private val launchDarklyManager: LaunchDarklyManager,
    private val clearTripUnSubmitInspectionsUseCase: InspectionIdSetter,
    private val clearCarUnSubmitInspectionsUseCase: InspectionDeleteUseCase,
    private val locationProvider: LocationTracker,
    private val configs: AppConfig,
) : ViewModel() {

    companion object {
        // keys we use when reading data from savedStateHandle
        const val KEY_INSPECTION_CHECKLIST_ITEMS = "inspectionChecklistItems"
        /**
         * Holds the fuel data that onInspectionCompleted writes for END_TRIP, so it is still
         * available after the ViewModel is recreated.
         */
        const val KEY_INSPECTION_DATA = "inspectionData"
    }

    /**
     * Read once at construction, and every branch on context below uses this value rather than
     * re-reading the model.
     */
    private val inspectionContext = inspectionModel.inspectionContext

    /**
     * Latest fix from locationCallback. It stays null until the first update and is passed to
     * analytics unchanged, even when null.
     */
    private var location: Location? = null
    /**
     * Shared by ensureReadyToUnlock and the unlock failure callback, and only ever incremented
     * here. Once the total of counted misses passes three, every further miss posts the escalation
     * state instead of the retry message.
     */
    private var retryCount = 0
    /**
     * Public and set from outside. Any value other than CONNECTED makes ensureReadyToUnlock
     * diagnose the cause and block the unlock.
     */
    var connectionState: ConnectionState = ConnectionState.CONNECTED

    /**
     * Backed by the SavedStateHandle, so the list persists under KEY_INSPECTION_CHECKLIST_ITEMS.
     * init overwrites it through refreshChecklist unless a completed end-trip inspection navigates
     * straight on.
     */
    private val checklistItems =
        savedStateHandle.getLiveData<List<InspectionChecklistItem>>(KEY_INSPECTION_CHECKLIST_ITEMS)

    // Navigation events for starting an inspection or leaving the checklist.
    private val navigationEvents = MutableLiveData<Event<InspectionTrigger>>()

    /**
     * String resource id of the step to highlight next. It is null when no enabled, uncompleted
     * step is left.
     */
    private val currentItemNameId = MutableLiveData<Int?>()

    // BLE messages
    private val uiMessages = MutableLiveData<Event<UnlockState>>()

    /**
     * Read-only views for the screen. All writes go through the private Mutable fields so only
     * this class changes them.
     */
    val checklistLiveData: LiveData<List<InspectionChecklistItem>> = checklistItems
    val navigationLiveData: LiveData<Event<InspectionTrigger>> = navigationEvents
    val currentItemNameIdLiveData: LiveData<Int?> = currentItemNameId
    val uiMessagesLiveData: LiveData<Event<UnlockState>> = uiMessages

    /**
     * Restored from saved state on creation. loadTripInspection may replace it with the
     * repository's stored end-trip fuel data.
     */
    private var inspectionData: InspectionData? =
        savedStateHandle[KEY_INSPECTION_DATA]

    /**
     * Holds the cleanup subscription from clearUnsubmittedInspections, and is disposed in
     * onCleared so a late result does not post to a cleared ViewModel.
     */
    private val disposables = CompositeDisposable()

    /**
     * Last status reported by the strategy's state listener. ensureReadyToUnlock compares it with
     * CONNECTED before sending Bluetooth commands.
     */
    private var carKeyStatus = CarKeyStatus.DISCONNECTED

    /**
     * Replaced on every refreshChecklist and stays null when the completed end-trip path skips the
     * refresh, which is why every use goes through ?.
     */
    private var carKeyStrategy: CarKeyStrategy? = null

    /**
     * Records intermediate steps (WALKAROUND, INTERIOR_PHOTO) that finish without marking a
     * checklist item. onItemClicked reads it to jump from a walkaround straight to exterior
     * damage.
     */
    private var completedInspectionTypes = listOf<InspectionType>()

    /**
     * Kept in a val so the same lambda instance is passed to addListener and later to
     * removeListener.
     */
    private val locationCallback: (Location) -> Unit = { location ->
        Timber.d("onLocationChanged $location")
        setLocation(location)
    }

    init {
        // Trip inspections may skip the checklist entirely when the end-trip inspection is already
        // done, while car inspections always build it from scratch.
        when (inspectionModel) {
            is InspectionModel.TripInspection -> {
                loadTripInspection(inspectionModel.trip)
            }

            is InspectionModel.CarInspection -> refreshChecklist(null)
        }
    }

    /**
     * Order matters here: the list is published first so the current item can be read back from
     * it, then a fresh strategy is created and wired up, and only then is it started through
     * disconnect.
     */
    private fun refreshChecklist(completedInspectionTypes: List<InspectionType>?) {
        checklistItems.value = buildChecklist(inspectionModel, inspectionContext, completedInspectionTypes)

        // pick the first enabled item that is not completed yet
        val firstItem = checklistLiveData.value
            ?.firstOrNull { it.enable && !it.completed }

        // For example, with items [FUEL completed, DAMAGE enabled, KEY_RETURN disabled], the
        // highlight becomes DAMAGE's name id. It is null if every item is completed or disabled.
        currentItemNameId.value = firstItem?.inspectionType?.nameId

        // create the car key strategy
        carKeyStrategy = carKeyStrategyFactory.createCommand(
            inspectionModel,
            isBLEServiceRefactorEnabled,
        )

        // The trailing lambda is the event listener, which forwards each event and its data to
        // onEvent for analytics. The state listener only records the status.
        carKeyStrategy?.setCallbacks(
            stateListener = { status: CarKeyStatus ->
                onStatusChanged(status)
            },
            messageListener = null,
        ) { carKeyEvent, carKeyData ->
            onEvent(carKeyEvent, carKeyData)
        }

        // disconnect only calls start, so the newly built strategy is started as the last step of
        // every refresh.
        disconnect()
    }

    /**
     * Also registers the location listener, so only trip inspections receive location updates.
     * onCleared removes the listener in either case.
     */
    private fun loadTripInspection(trip: Trip) {
        val tripId = trip.id

        // A null or blank trip id, or any context other than END_TRIP, always falls through to a
        // normal checklist build.
        if (!tripId.isNullOrBlank() && inspectionContext == InspectionContext.END_TRIP) {
            if (tripInspectionManager.isEndTripInspectionCompleted(tripId)) {
                // check if we've saved any data for this trip inspection from end trip.
                inspectionData = tripInspectionManager.getEndTripFuelData(tripId)
                // Navigates directly to the end-trip screen with the stored fuel data. No
                // checklist or car key strategy is created on this path.
                navigationEvents.value = Event(
                    InspectionTrigger.EndTrip(trip, inspectionData),
                )
            } else {
                refreshChecklist(null)
            }
        } else {
            refreshChecklist(null)
        }
        locationProvider.addListener(locationCallback)
    }

    /**
     * Both Bluetooth implementations count, so the unlock checks treat the older strategy and the
     * controller the same way.
     */
    private fun usesBluetoothStrategy(): Boolean =
        carKeyStrategy is BleCarKeyStrategy || carKeyStrategy is BleCarKeyController

    /**
     * Bluetooth is usable only when the feature flag is on and the device has a Bluetooth adapter.
     * This is used solely for devices below API 31.
     */
    private fun canUseBluetooth(): Boolean =
        launchDarklyManager.isFlagEnabled(FeatureFlag.STIMULATE_BLUETOOTH) &&
            bluetoothManager.adapter != null

    /**
     * Turns strategy events into analytics calls. Bluetooth events carry the credential, the
     * device location and the car's last known geopoint, while cell-network events only carry
     * which strategy kind is active.
     */
    private fun onEvent(carKeyEvent: CarKeyEvent, carKeyData: CarKeyData) {
        // Which strategy type is active is computed per event, because the strategy is replaced on
        // each refresh.
        val bleCarKeyStrategy = carKeyStrategy is BleCarKeyStrategy
        val bleCarKeyController = carKeyStrategy is BleCarKeyController
        // Last known geopoint of the car, taken from the trip's car or the car itself. It is null
        // when no waypoint is known.
        val lastSeen = when (inspectionModel) {
            is InspectionModel.TripInspection -> inspectionModel.trip.car?.lastWaypoint?.geopoint
            is InspectionModel.CarInspection -> inspectionModel.car.lastWaypoint?.geopoint
        }
        val bluetoothCredential = when (inspectionModel) {
            is InspectionModel.TripInspection -> inspectionModel.trip.bluetooth_credential
            is InspectionModel.CarInspection -> inspectionModel.car.bluetoothCredential
        }
        // Event types not listed below are ignored, so new events produce no analytics until they
        // are added here.
        when (carKeyEvent) {
            CarKeyEvent.BLE_CONNECT_SUCCESS -> carKeyInstrumentation.trackConnectCompleted(
                bluetoothCredential,
                location,
                lastSeen,
                carKeyData,
                bleCarKeyController,
            )

            CarKeyEvent.BLE_CONNECT_FAILURE -> carKeyInstrumentation.trackConnectFailed(
                bluetoothCredential,
                location,
                lastSeen,
                carKeyData,
                bleCarKeyController,
            )

            CarKeyEvent.BLE_RESERVATION_SUCCESS -> carKeyInstrumentation.trackReservationCompleted(
                bluetoothCredential,
                location,
                lastSeen,
                carKeyData,
                bleCarKeyController,
            )

            CarKeyEvent.BLE_RESERVATION_FAILURE -> carKeyInstrumentation.trackReservationFailed(
                bluetoothCredential,
                location,
                lastSeen,
                carKeyData,
                bleCarKeyController,
            )

            CarKeyEvent.BLE_COMMAND_SUCCESS -> carKeyInstrumentation.trackCommandCompleted(
                bluetoothCredential,
                location,
                lastSeen,
                carKeyData,
                bleCarKeyController,
            )

            CarKeyEvent.BLE_COMMAND_FAILURE -> carKeyInstrumentation.trackCommandFailed(
                bluetoothCredential,
                location,
                lastSeen,
                carKeyData,
                bleCarKeyController,
            )

            // Network command events pass the strategy-type flags instead of the location data
            // used by the Bluetooth events above.
            CarKeyEvent.NETWORK_COMMAND_SUCCESS -> carKeyInstrumentation.trackCellNetworkCommandCompleted(
                bleCarKeyStrategy,
                carKeyData,
                bleCarKeyController,
            )

            CarKeyEvent.NETWORK_COMMAND_FAILURE -> carKeyInstrumentation.trackCellNetworkCommandFailed(
                bleCarKeyStrategy,
                carKeyData,
                bleCarKeyController,
            )

            else -> Unit
        }
    }

    /**
     * Only stores the status; nothing is posted to the UI when the connection state changes.
     */
    private fun onStatusChanged(carKeyState: CarKeyStatus) {
        carKeyStatus = carKeyState
    }

    /**
     * From API 31 on, Bluetooth use depends on the runtime Bluetooth permissions instead of the
     * feature flag. Both branches return true only when an adapter exists but Bluetooth is
     * switched off.
     */
    private fun needsBluetoothEnable(): Boolean =
        if (Build.VERSION.SDK_INT < 31) {
            canUseBluetooth() && !bluetoothManager.isBluetoothEnabled()
        } else {
            configs.hasBluetoothPermissions() &&
                bluetoothManager.adapter != null &&
                !bluetoothManager.isBluetoothEnabled()
        }

    /**
     * Returns true only when connectionState is CONNECTED. Otherwise it posts at most one message
     * and returns false; when no branch matches, for example a Bluetooth strategy that is already
     * connected, it returns false without posting anything.
     */
    private fun ensureReadyToUnlock(): Boolean {
        if (connectionState == ConnectionState.CONNECTED) {
            return true
        }

        when {
            // Checked first: a network-only sender has no fallback when the connection is down, so
            // it reports that neither internet nor Bluetooth is available.
            carKeyStrategy is CarCommandSender -> {
                postEvent(uiMessages, UnlockState.ERROR_NO_INTERNET_NO_BLUETOOTH)
            }

            // bluetooth is not enabled - request that it's turned on
            usesBluetoothStrategy() && !bluetoothManager.isBluetoothEnabled() -> {
                postEvent(uiMessages, UnlockState.ENABLE_BLUETOOTH)
            }

            // the car key is not connected yet
            usesBluetoothStrategy() && carKeyStatus != CarKeyStatus.CONNECTED -> {
                // For example, with retryCount at 3, the next miss makes it 4, which is greater
                // than 3, so the escalation state is posted instead of the move-closer message.
                retryCount += 1
                if (retryCount > 3) {
                    postEvent(uiMessages, UnlockState.CONTACT_GETAROUND)
                } else {
                    postEvent(uiMessages, UnlockState.ERROR_MOVE_CLOSER_TO_CAR)
                }
            }
        }
        return false
    }

    /**
     * Returns the checklist of inspection items for the car triggered with the given
     * [inspectionContext].
     */
    private fun buildChecklist(
        inspectionModel: InspectionModel,
        inspectionContext: InspectionContext,
        completedInspectionTypes: List<InspectionType>?,
    ): List<InspectionChecklistItem> {
        // For an electric car, FUEL is filtered out of the checklist; for any other car, every
        // type from the checklist manager is kept.
        val listInspectionElectricCar = inspectionModel.car.isElectricCar()

        val items = inspectionContextItemManager.getInspectionTypes(inspectionContext)
            .filter { !listInspectionElectricCar || it != InspectionType.FUEL }
            .map { InspectionChecklistItem(inspectionContext, it) }

        // A null or empty list skips the completion marking, so only the "enable first pending
        // item" rule below applies.
        if (!completedInspectionTypes.isNullOrEmpty()) {
            for (item in items) {
                // At START_TRIP the walkaround row counts as done once EXTERIOR_DAMAGE is
                // completed, because that step ends the walkaround flow.
                val type: InspectionType = if (
                    inspectionContext == InspectionContext.START_TRIP &&
                    item.inspectionType == InspectionType.WALKAROUND
                ) {
                    InspectionType.EXTERIOR_DAMAGE
                } else {
                    item.inspectionType
                }
                if (completedInspectionTypes.contains(type)) {
                    item.completed = true
                    item.enable = true
                }
            }
        }
        // Enables only the first uncompleted item. For example, with [A completed, B, C], B
        // becomes enabled and C stays as built. If all items are completed, nothing changes.
        items.firstOrNull { !it.completed }?.enable = true
        return items
    }

    /**
     * Opens the first pending item, or finishes the checklist when none is left.
     */
    fun onContinue() {
        // The same enabled-and-uncompleted test as refreshChecklist, so Continue opens the item
        // that is currently highlighted.
        val firstEnabledItem = checklistItems.value
            ?.firstOrNull { it.enable && !it.completed }
        if (firstEnabledItem == null) {
            // all inspection items are completed; handle trip state
            tripInspectionManager.startInspectionService(inspectionModel)
            // The inspection service is started before any navigation, for both trip and car
            // inspections.
            when (inspectionModel) {
                is InspectionModel.TripInspection -> {
                    // The trip is marked as completed at end of trip only when the trip id is
                    // non-null. Navigation below happens either way.
                    inspectionModel.trip.id?.let {
                        if (inspectionContext == InspectionContext.END_TRIP) {
                            tripInspectionManager.markEndTripCompleted(it, inspectionData)
                        }
                    }

                    // send trip to next screen
                    if (inspectionContext == InspectionContext.START_TRIP) {
                        // START_TRIP goes to the EvneVoReminder screen and is the only context
                        // that tracks completion here. Every other trip context goes to EndTrip
                        // with the stored fuel data.
                        postEvent(navigationEvents, InspectionTrigger.EvneVoReminder(inspectionModel.trip))
                        inspectionInstrumentation.trackInspectionCompleted(inspectionModel)
                    } else {
                        navigationEvents.value = Event(
                            InspectionTrigger.EndTrip(inspectionModel.trip, inspectionData),
                        )
                    }
                }

                is InspectionModel.CarInspection ->
                    postEvent(navigationEvents, InspectionTrigger.Dismissed)
            }
        } else {
            // Items that still need work go through the same path as a user click, including the
            // interior confirmation check.
            onItemClicked(firstEnabledItem)
        }
    }

    /**
     * Returns false synchronously when the trip or car id is null or blank, and no cleanup runs. A
     * true result means Dismissed will be posted later, whether the cleanup succeeds or fails.
     */
    fun clearUnsubmittedInspections(): Boolean {
        // Tracked before the id check, so the cancellation is recorded even when the method
        // returns false.
        inspectionInstrumentation.trackInspectionCancelled(inspectionModel)

        val cleanUpCompletable: Single<Unit> = when (inspectionModel) {
            is InspectionModel.TripInspection -> {
                inspectionModel.trip.id
                    ?.takeIf { it.isNotBlank() }
                    ?.let { tripId -> clearTripUnSubmitInspectionsUseCase.getRxSingle(tripId) }
                    ?: return false
            }
            is InspectionModel.CarInspection -> {
                inspectionModel.car.id
                    ?.takeIf { it.isNotBlank() }
                    ?.let { carId -> clearCarUnSubmitInspectionsUseCase.getRxSingle(carId) }
                    ?: return false
            }
        }

        // Runs the cleanup on the IO scheduler and delivers the result on the main thread. An
        // error is logged and still dismisses the screen, so the user is never left on it.
        cleanUpCompletable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { exception ->
                    CrashReporter.logException(exception)
                    postEvent(navigationEvents, InspectionTrigger.Dismissed)
                },
                onSuccess = {
                    postEvent(navigationEvents, InspectionTrigger.Dismissed)
                },
            )
            .addTo(disposables)

        return true
    }

    /**
     * Restarts the car key strategy and tries to unlock the car.
     */
    fun onStop() {
        // Stops and restarts the strategy before attempting the unlock, so the command is sent
        // through a freshly started strategy.
        carKeyStrategy?.stop()
        carKeyStrategy?.start()
        unlock()
    }

    /**
     * Call when an item is clicked by the user to start an inspection.
     */
    fun onItemClicked(item: InspectionChecklistItem) {
        // Completed items ignore clicks, so onContinue and the UI cannot reopen a finished step.
        if (item.completed) {
            // the item is marked as completed, do nothing
            return
        }
        // Interior inspections require asking confirmation
        if ((
                item.inspectionContext == InspectionContext.START_TRIP ||
                    item.inspectionContext == InspectionContext.OUT_OF_TRIP
                ) && (
                item.inspectionType == InspectionType.INTERIOR_DAMAGE ||
                    item.inspectionType == InspectionType.INTERIOR_PHOTO
                )
        ) {
            // At START_TRIP and OUT_OF_TRIP, clicking an interior item only asks for confirmation
            // and navigates nowhere from here.
            postEvent(uiMessages, UnlockState.CONFIRM)
            return
        }
        when (item.inspectionType) {
            InspectionType.WALKAROUND -> {
                // Once the walkaround is recorded at START_TRIP, clicking the row resumes at
                // exterior damage instead of repeating the walkaround.
                if (item.inspectionContext == InspectionContext.START_TRIP &&
                    completedInspectionTypes.contains(InspectionType.WALKAROUND)
                ) {
                    postEvent(
                        navigationEvents,
                        InspectionTrigger.Damage(
                            inspectionModel,
                            InspectionType.EXTERIOR_DAMAGE,
                        ),
                    )
                } else {
                    postEvent(
                        navigationEvents,
                        InspectionTrigger.WalkaroundInspection(
                            inspectionModel,
                            item.inspectionType,
                        ),
                    )
                }
            }

            // FUEL opens the ZenbeBex screen. The resulting fuel data comes back through
            // onInspectionCompleted.
            InspectionType.FUEL -> {
                postEvent(
                    navigationEvents,
                    InspectionTrigger.ZenbeBex(
                        inspectionModel,
                        item.inspectionType,
                    ),
                )
            }

            InspectionType.DAMAGE -> {
                postEvent(
                    navigationEvents,
                    InspectionTrigger.Damage(
                        inspectionModel,
                        item.inspectionType,
                    ),
                )
            }

            InspectionType.KEY_RETURN -> {
                postEvent(
                    navigationEvents,
                    InspectionTrigger.KeyReturn(
                        inspectionModel,
                        item.inspectionType,
                    ),
                )
            }

            InspectionType.INTERIOR_PHOTO -> {
                postEvent(
                    navigationEvents,
                    InspectionTrigger.InteriorInspection(
                        inspectionModel,
                        item.inspectionType,
                    ),
                )
            }

            else -> TODO("Handle other cases")
        }
    }

    /**
     * Called when a step's screen finishes. Intermediate steps post the follow-up screen and
     * return early; final steps are mapped to their checklist row, which is marked completed
     * before the next row is enabled and the list republished.
     */
    fun onInspectionCompleted(
        inspectionType: InspectionType,
        inspectionData: InspectionData?,
    ) {
        // SAFETY is not a checklist row, so its completion changes nothing.
        if (inspectionType == InspectionType.SAFETY) {
            return
        }
        var nextType = inspectionType

        // A finished walkaround is only recorded and leads on to exterior damage. The walkaround
        // row is completed later, when EXTERIOR_DAMAGE finishes.
        if ((
                inspectionContext == InspectionContext.START_TRIP ||
                    inspectionContext == InspectionContext.OUT_OF_TRIP
                ) && inspectionType == InspectionType.WALKAROUND
        ) {
            completedInspectionTypes = completedInspectionTypes.toMutableList().apply {
                add(InspectionType.WALKAROUND)
            }.toList()
            postEvent(
                navigationEvents,
                InspectionTrigger.Damage(inspectionModel, InspectionType.EXTERIOR_DAMAGE),
            )
            return
        }

        // A finished interior photo leads on to interior issues, and its row is completed when
        // INTERIOR_ISSUES finishes.
        if ((
                inspectionContext == InspectionContext.END_TRIP ||
                    inspectionContext == InspectionContext.START_TRIP
                ) && inspectionType == InspectionType.INTERIOR_PHOTO
        ) {
            completedInspectionTypes = completedInspectionTypes.toMutableList().apply {
                add(InspectionType.INTERIOR_PHOTO)
            }.toList()
            postEvent(
                navigationEvents,
                InspectionTrigger.InteriorIssue(
                    inspectionModel,
                    InspectionType.INTERIOR_ISSUES,
                ),
            )
            return
        }

        // Maps the last step of a two-step flow back to its row. For example, EXTERIOR_DAMAGE at
        // START_TRIP completes the WALKAROUND item, and INTERIOR_ISSUES at END_TRIP completes the
        // INTERIOR_PHOTO item.
        if ((
                inspectionContext == InspectionContext.START_TRIP ||
                    inspectionContext == InspectionContext.OUT_OF_TRIP
                ) && inspectionType == InspectionType.EXTERIOR_DAMAGE
        ) {
            nextType = InspectionType.WALKAROUND
        } else if ((
                inspectionContext == InspectionContext.START_TRIP ||
                    inspectionContext == InspectionContext.END_TRIP
                ) && inspectionType == InspectionType.INTERIOR_ISSUES
        ) {
            nextType = InspectionType.INTERIOR_PHOTO
        }

        // Fuel data is written both to the field, for onContinue, and to the SavedStateHandle, so
        // it survives recreation.
        if (inspectionContext == InspectionContext.END_TRIP &&
            inspectionType == InspectionType.FUEL// we are storing the fuel data
        ) {
            this.inspectionData = inspectionData
            savedStateHandle[KEY_INSPECTION_DATA] = inspectionData
        }

        val items = checklistLiveData.value
        // Finds the row whose type matches nextType, after the mapping above.
        val completedItem = items?.first { it.inspectionType == nextType }
        completedItem?.completed = true

        // Rows are enabled in order, so the first disabled row is the next one. For example, with
        // [A done, B enabled, C disabled], completing B enables C and highlights it.
        val nextEnabledItem = items?.firstOrNull { !it.enable }
        nextEnabledItem?.enable = true

        // When every row is already enabled, the highlight becomes null.
        currentItemNameId.value = nextEnabledItem?.inspectionType?.nameId

        // to notify the observers of the live data
        items?.let {
            // The list was changed in place, so it is reassigned to notify observers and write the
            // updated rows back into the SavedStateHandle.
            checklistItems.value = it
        }
    }

    /**
     * Opens the damage screen for SAFETY. Its completion is ignored by onInspectionCompleted.
     */
    fun onSafetyClicked() {
        postEvent(
            navigationEvents,
            InspectionTrigger.Damage(inspectionModel, InspectionType.SAFETY),
        )
    }

    fun onInteriorClicked() {
        // Interior photos are required only outside OUT_OF_TRIP and when the flag is on; otherwise
        // the plain interior damage screen opens.
        val type = when {
            inspectionContext != InspectionContext.OUT_OF_TRIP &&
                launchDarklyManager.isFlagEnabled(FeatureFlag.REQUIRE_INTERIOR_PHOTOS) ->
                InspectionTrigger.InteriorInspection(
                    inspectionModel,
                    InspectionType.INTERIOR_PHOTO,
                )

            else ->
                InspectionTrigger.Damage(
                    inspectionModel,
                    InspectionType.INTERIOR_DAMAGE,
                )
        }
        postEvent(navigationEvents, type)
    }

    /**
     * Called from locationCallback. Only the latest fix is kept.
     */
    private fun setLocation(it: Location) {
        this.location = it
    }

    /**
     * Checks run in this order: bypass config, connection readiness, Bluetooth switched on, and
     * only then the SENDING message and the command. Each failed check posts its own state and
     * stops.
     */
    fun unlock() {
        if (configs.bypassCarKey()) {
            postEvent(uiMessages, UnlockState.SUCCESS)
            return
        }

        if (!ensureReadyToUnlock()) {
            return
        }

        if (needsBluetoothEnable()) {
            postEvent(uiMessages, UnlockState.ENABLE_BLE_PROMPT)
            return
        }

        postEvent(uiMessages, UnlockState.SENDING)

        // The command carries the current clock time in milliseconds.
        val timestamp = clock.newDateTime().millis

        // When no strategy exists, SENDING has already been posted but no result message ever
        // follows.
        carKeyStrategy
            ?.executeCommand(CommandType.UNLOCK, timestamp) { result ->
                when (result) {
                    CommandResult.SUCCESS -> postEvent(uiMessages, UnlockState.SUCCESS)
                    else -> {
                        // Any result other than SUCCESS counts against the same retryCount as the
                        // readiness checks, so mixed failures add up to one total.
                        retryCount += 1
                        if (retryCount > 3) {
                            postEvent(uiMessages, UnlockState.CONTACT_GETAROUND)
                        } else {
                            postEvent(uiMessages, UnlockState.ERROR_DEFAULT)
                        }
                    }
                }
            }
    }

    /**
     * Only calls start on the current strategy, and does nothing when there is none.
     */
    fun disconnect() {
        carKeyStrategy?.start()
    }

    /**
     * Support opens only for trip inspections, with the trip attached; car inspections do nothing
     * here.
     */
    fun openCustomerSupport() {
        val model = inspectionModel
        if (model is InspectionModel.TripInspection) {
            val supportInfo = SupportInfo(latestTrip = model.trip)
            customerSupportManager.openSupport(supportInfo = supportInfo)
        }
    }

    @SuppressLint("NullSafeMutableLiveData")
    fun onRetryCarKey() {
        // Reads the content of the pending navigation event before deciding whether to clear it or
        // stop the strategy.
        val nav = navigationEvents.value?.contentIfNotHandled
        // With the refactor enabled, the strategy is always stopped. Otherwise a pending EndTrip
        // or ZenbeBex event is cleared instead of stopping the strategy.
        if (isBLEServiceRefactorEnabled) {
            carKeyStrategy?.stop()
        } else {
            when (nav) {
                // clear the pending navigation event
                is InspectionTrigger.EndTrip,
                is InspectionTrigger.ZenbeBex,
                -> navigationEvents.postValue(null)
                else -> carKeyStrategy?.stop()
            }
        }
    }

    /**
     * Disposes subscriptions and stops listening to location updates.
     */
    override fun onCleared() {
        // Cleanup disposes subscriptions, removes the location listener and stops the strategy, so
        // no callbacks reach the ViewModel after it is cleared.
        super.onCleared()

        disposables.dispose()
        locationProvider.removeListener(locationCallback)
        carKeyStrategy?.stop()
    }

    /**
     * Holds every dependency for the ViewModel. The SavedStateHandle is supplied by
     * AbstractSavedStateViewModelFactory from the owner's registry, with defaultArgs as initial
     * values.
     */
    class Factory(
        private val inspectionModel: InspectionModel,
        private val isBLEServiceRefactorEnabled: Boolean,
        private val tripInspectionManager: InspectionRepository,
        private val bluetoothManager: BluetoothManager,
        private val carKeyStrategyFactory: BleCommandFactory,
        private val clock: Clock,
        private val customerSupportManager: CustomerSupportManager,
        private val carKeyInstrumentation: BleAnalyticsTracker,
        private val inspectionContextItemManager: InspectionChecklist,
        private val inspectionInstrumentation: InspectionAnalytics,
        private val launchDarklyManager: LaunchDarklyManager,
        private val clearTripUnSubmitInspectionsUseCase: InspectionIdSetter,
        private val clearCarUnSubmitInspectionsUseCase: InspectionDeleteUseCase,
        private val locationProvider: LocationTracker,
        private val configs: AppConfig,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null,
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            // Always builds this ViewModel whatever modelClass asks for, so the cast below holds
            // only when this factory is requested for InspectionChecklistViewModel.
            val vm = InspectionChecklistViewModel(
                inspectionModel,
                isBLEServiceRefactorEnabled,
                handle,
                tripInspectionManager,
                bluetoothManager,
                carKeyStrategyFactory,
                clock,
                customerSupportManager,
                carKeyInstrumentation,
                inspectionContextItemManager,
                inspectionInstrumentation,
                launchDarklyManager,
                clearTripUnSubmitInspectionsUseCase,
                clearCarUnSubmitInspectionsUseCase,
                locationProvider,
                configs,
            )
            return vm as T
        }
    }
}
