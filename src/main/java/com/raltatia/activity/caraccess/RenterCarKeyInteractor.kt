/*
 * Runs the renter's car-key screen: when the lifecycle starts it loads the renter trip, builds a
 * car-key strategy for it through the factory, and routes that strategy's status, error and event
 * callbacks back into this class. Lock and unlock taps pass a gate that may post a Bluetooth,
 * proximity or no-network dialog instead. Otherwise the command runs on the strategy and its
 * result becomes a dialog. All output goes through the shared CarKeyViewModel, whose trip,
 * connection state and inspection mode this class also reads back. Trip-update subscriptions and a
 * one-minute refresh share one CompositeDisposable, which onStop or the trip's end clears.
 */
package com.raltatia.activity.caraccess

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.rxkotlin.subscribeBy

import android.bluetooth.BluetoothManager
import android.content.SharedPreferences
import android.net.ConnectivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import api.keys.AppConfig
import app.ble.packet.isConnected
import app.carkey3.BleCarKeyController
import app.common.DateUtils
import app.common.Event
import app.common.ConnectionState as NetworkStatus
import app.crashreport.CrashReporter
import app.dialog.DialogConfig
import app.ext.isBluetoothEnabled
import app.ext.setEvent
import io.reactivex.disposables.CompositeDisposable
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.parking.BleAnalyticsTracker
import app.parking.CarKeySnackbarConfig
import app.parking.CarKeyViewModel
import app.parking.CarKeyViewModel.InspectionMode
import app.parking.ParkingEvent
import support.phone.SupportPhone
import app.trip.TripUseCase
import app.ble.CarKeyData
import com.raltatia.activity.caraccess.model.CarKeyEvent
import app.carkey.BleCarKeyStrategy
import app.carkey.CarCommandSender
import com.raltatia.activity.caraccess.strategy.CarKeyError
import com.raltatia.activity.caraccess.strategy.CarKeyStatus
import app.carkey.CarKeyStrategy
import com.raltatia.activity.caraccess.strategy.CarKeyStrategyFactory
import app.carkey.CommandResult
import app.carkey.CommandType
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isActiveOrStartingSoon
import com.raltatia.api_getaround.model.extensions.isStarted
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.network.swagger.model.extensions.hasWalkaroundInspection
import com.raltatia.util.Clock
import java.util.concurrent.TimeUnit
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

/**
 * Register this observer with a lifecycle owner so that onStart loads the trip. Until then
 * currentStrategy is null: a tap that passes the gate posts the connecting dialog, but no command
 * runs and no result arrives.
 */
class RenterCarKeyInteractor(
    private val tripUseCase: TripUseCase,
    private val carKeyStrategyFactory: CarKeyStrategyFactory,
    private val preferences: SharedPreferences,
    private val carKeyViewModel: CarKeyViewModel,
    private val instrumentation: BleAnalyticsTracker,
    private val connectivityManager: ConnectivityManager,
    private val bluetoothManager: BluetoothManager,
    private val clock: Clock,
    private val launchDarklyManager: LaunchDarklyManager,
    private val phoneUseCase: SupportPhone,
    private val customerSupportManager: CustomerSupportManager,
    private val tripId: String,
    private val isBleServiceRefactorEnabled: Boolean,
    private val tripInspectionManager: InspectionRepository,
    private val configs: AppConfig,
) : DefaultLifecycleObserver {

    /**
     * Holds every subscription made in onStart and connectToTrip. clear() disposes them but leaves
     * the container usable, so a later onStart can add to it again.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Set only by connectToTrip. It stays null when the factory returns no strategy for the trip.
     */
    private var currentStrategy: CarKeyStrategy? = null
    /**
     * Counts command failures in a row for showFailureDialog. A SUCCESS result sets it back to
     * zero.
     */
    private var failureCount = 0
    /**
     * Counts taps blocked while offline with a BLE strategy that is not connected. From zero, taps
     * one to five show the proximity dialog and raise it to 5. Tap six sees 5 >= RETRY_LIMIT,
     * shows the offline support dialog and resets to 0, then the shared increment makes it 1. Each
     * later cycle therefore shows only four proximity dialogs.
     */
    private var retryCount = 0

    /**
     * The click lambda calls getTrip() when tapped, not when the dialog is built, so tracking sees
     * the trip loaded by then.
     */
    private val renterContactSupportDialog = DialogConfig.Material(
        titleId = R.string.car_command_error_contact_support_title,
        msgId = R.string.car_command_error_contact_support_msg,
        positiveButtonId = R.string.call,
        positiveOnClick = {
            instrumentation.trackCallSupportTapped(trip = getTrip())
            contactSupport()
        },
        negativeButtonId = com.raltatia.android.R.string.cancel,
    )

    /**
     * Shown from canSendCommand, in place of the proximity dialog, once blocked taps reach
     * RETRY_LIMIT.
     */
    private val offlineContactSupportDialog = DialogConfig.Material(
        titleId = R.string.car_command_error_offline_contact_support_title,
        msgId = R.string.car_command_error_offline_contact_support_msg,
        positiveButtonId = R.string.call,
        positiveOnClick = {
            instrumentation.trackOfflineCallSupportTapped(trip = getTrip())
            contactSupport()
        },
        negativeButtonId = com.raltatia.android.R.string.cancel,
    )

    /**
     * Tapping logs the action and posts ParkingEvent.Finished. This class does not switch
     * Bluetooth on itself.
     */
    private val enableBluetoothDialog = DialogConfig.Bottom(
        titleId = R.string.enable_bluetooth_title,
        msgId = R.string.enable_bluetooth_msg,
        buttonTextId = R.string.enable_bluetooth_button,
        onClick = {
            instrumentation.trackTurnOnBluetoothTapped(trip = getTrip())
            carKeyViewModel.fobEvents.postValue(Event(ParkingEvent.Finished))
        },
    )

    private val bluetoothProximityDialog = DialogConfig.Bottom(
        titleId = R.string.bluetooth_proximity_title,
        msgId = R.string.bluetooth_proximity_msg,
        buttonTextId = R.string.ok,
    )

    /**
     * Posted when the device is offline and the strategy is a CarCommandSender.
     */
    private val noInternetDialog = DialogConfig.Bottom(
        titleId = R.string.no_internet_no_bluetooth_title,
        msgId = R.string.no_internet_no_bluetooth_msg,
        buttonTextId = R.string.ok,
    )

    /**
     * Passed to the strategy in connectToTrip as its status callback. Every state is stored, but
     * the snackbar is posted only for the two BLE strategy types.
     */
    private fun onStatusChanged(state: CarKeyStatus) {
        carKeyViewModel.connectionState.value = state
        if (currentStrategy is BleCarKeyStrategy ||
            currentStrategy is BleCarKeyController
        ) {
            postStatusDialog(state)
        }
    }

    private fun postStatusDialog(connectionState: CarKeyStatus) {
        // Only SCANNING and CONNECTED map to a snackbar config. Any other state posts nothing, so
        // the last snackbar is not replaced.
        val config = when (connectionState) {
            CarKeyStatus.SCANNING -> CarKeySnackbarConfig.moveCloserConfig
            CarKeyStatus.CONNECTED -> CarKeySnackbarConfig.connectedConfig
            else -> null
        }

        config?.let { carKeyViewModel.carKeyConfigs.postValue(Event(config)) }
    }

    /**
     * The result is written to inspectionReady. Starting-soon or upcoming trips give false when
     * online; when offline they give DateUtils.overlaps of the reservation times, or false if the
     * reservation or either time is missing. An ended trip gives false, and any other status,
     * including a null one, gives true.
     */
    private fun isProximityCheckRequired(): Boolean {
        val status = getTrip()?.status?.renter?.value
        return when (status) {
            "RENTER_TRIP_STARTING_SOON", "RENTER_TRIP_UPCOMING" -> {
                // Bypass the lock and unlock datetime check if the device has a network connection
                return if (connectivityManager.isConnected) {
                    false
                } else {
                    getTrip()?.reservation?.let {
                        val startsAt = it.startsAt
                        val endsAt = it.endsAt
                        if (startsAt == null || endsAt == null) {
                            // This return leaves the whole function, not just the let block.
                            return false
                        }

                        DateUtils.overlaps(startsAt, endsAt)
                    } ?: false
                }
            }
            "RENTER_TRIP_ENDED" -> false
            else -> true
        }
    }

    /**
     * A null status or missing trip counts as not ended, so subscriptions and the minute refresh
     * stay active.
     */
    private fun isTripNotEnded(): Boolean {
        val status = getTrip()?.status?.renter?.value
        return status != "RENTER_TRIP_ENDED"
    }

    /**
     * Does nothing if no trip has been loaded yet.
     */
    fun onShowTripDetails() {
        getTrip()?.let {
            carKeyViewModel.fobEvents.postValue(Event(ParkingEvent.EvneVoInspection(it)))
        }
    }

    /**
     * The tap is tracked before the gate, so taps that canSendCommand blocks are still logged.
     */
    fun unlockCar() {
        getTrip()?.let {
            instrumentation.trackUnlockButtonTapped(it, isStrategyActive())
        }

        if (!canSendCommand()) return

        runCarCommand(CommandType.UNLOCK) {
            carKeyViewModel.carKeyMessages.postValue(Event(DialogConfig.unlockedDialog))
        }
    }

    fun lockCar() {
        getTrip()?.let {
            instrumentation.trackLockButtonTapped(it, isStrategyActive())
        }

        if (!canSendCommand()) return

        runCarCommand(CommandType.LOCK) {
            carKeyViewModel.carKeyMessages.postValue(Event(DialogConfig.lockedDialog))
        }
    }

    /**
     * If bypassCarKey() is true, the strategy is skipped and onSuccess runs at once. Otherwise
     * inspectionReady is false while the command runs and goes back to true on any result. A
     * SUCCESS clears failureCount, FAILURE goes to the failure counter, UNAUTHORIZED shows its
     * dialog, and any other result posts nothing.
     */
    private fun runCarCommand(commandType: CommandType, onSuccess: () -> Unit) {
        if (configs.bypassCarKey()) {
            onSuccess()
        } else {
            carKeyViewModel.inspectionReady.postValue(false)
            carKeyViewModel.carKeyMessages.setEvent(DialogConfig.connectingDialog)
            // The request time in epoch milliseconds from the injected Clock, passed to the
            // strategy with the command.
            val requestTimeMilliseconds = clock.newDateTime().millis

            currentStrategy?.executeCommand(commandType, requestTimeMilliseconds) { result ->
                carKeyViewModel.inspectionReady.value = true

                when (result) {
                    CommandResult.SUCCESS -> {
                        failureCount = 0
                        onSuccess()
                    }
                    CommandResult.FAILURE -> showFailureDialog()
                    CommandResult.UNAUTHORIZED ->
                        carKeyViewModel.carKeyMessages.postValue(Event(DialogConfig.unauthorizedDialog))
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Returns true at once unless renterAction is exactly NOT_CONNECTED. Offline, a network-only
     * sender gets the no-internet dialog, and a BLE strategy gets the enable-Bluetooth dialog or
     * the proximity and retry handling. A connected BLE strategy, or no strategy at all, falls
     * through to true.
     */
    private fun canSendCommand(): Boolean {
        if (!isNotConnected()) { return true }

        when {
            currentStrategy is CarCommandSender -> {
                carKeyViewModel.carKeyMessages.postValue(Event(noInternetDialog))
            }
            isStrategyActive() && !bluetoothManager.isBluetoothEnabled() -> {
                carKeyViewModel.carKeyMessages.postValue(Event(enableBluetoothDialog))
            }
            isStrategyActive() && !isConnected() -> {
                // RETRY_LIMIT is 5; see retryCount for the sequence this branch produces.
                if (retryCount >= RenterCarKeyInteractor.RETRY_LIMIT) {
                    carKeyViewModel.carKeyMessages.postValue(Event(offlineContactSupportDialog))
                    retryCount = 0
                } else {
                    carKeyViewModel.carKeyMessages.postValue(Event(bluetoothProximityDialog))
                }
                retryCount++
            }
            else -> {
                return true
            }
        }

        return false
    }

    private fun showFailureDialog() {
        // Pre-increment: failures 1 to 3 show the generic failure dialog and the fourth offers
        // support and resets the count. A success also clears the count.
        val failureDialog = if (++failureCount > 3) {
            failureCount = 0

            renterContactSupportDialog
        } else {
            DialogConfig.commandFailedDialog
        }

        carKeyViewModel.carKeyMessages.postValue(Event(failureDialog))
    }

    /**
     * Both the BleCarKeyStrategy and BleCarKeyController types count as Bluetooth strategies.
     */
    private fun isStrategyActive(): Boolean =
        currentStrategy is BleCarKeyStrategy ||
            currentStrategy is BleCarKeyController

    /**
     * Reads the state that onStatusChanged stores.
     */
    private fun isConnected(): Boolean =
        carKeyViewModel.connectionState.value == CarKeyStatus.CONNECTED

    /**
     * Only the exact NOT_CONNECTED value counts, so an unset renterAction is treated as online.
     */
    private fun isNotConnected() =
        carKeyViewModel.renterAction.value == NetworkStatus.NOT_CONNECTED

    /**
     * Callbacks are set before start(), so status changes from the start are not missed. A null
     * strategy dismisses the screen and returns early, so no trip subscriptions are made.
     */
    private fun connectToTrip(trip: Trip) {
        currentStrategy =
            carKeyStrategyFactory.createStrategy(trip, isBleServiceRefactorEnabled).also {
                strategy ->
                strategy?.setCallbacks(::onStatusChanged, ::onError, ::onEvent)
            }

        if (currentStrategy == null) {
            carKeyViewModel.fobEvents.postValue(Event(ParkingEvent.Dismissed))
            return
        }

        // Must run before the start check below, because it sets the inspectionMode that the check
        // reads.
        updateInspectionAction()

        // Start the strategy when the BLE service refactor is enabled or when the
        // trip is not waiting for the start inspection.
        if (isBleServiceRefactorEnabled ||
            carKeyViewModel.inspectionMode.value != InspectionMode.START_INSPECTION
        ) {
            currentStrategy?.start()
        }

        // This is posted asynchronously, while updateTripState later sets the same field directly.
        carKeyViewModel.inspectionReady.postValue(isProximityCheckRequired())

        // Used only for analytics: true if the unlock-and-inspect preference is set, the trip has
        // a walkaround inspection, or the start inspection is recorded as done.
        val tripWithInspection =
            isUnlockAndInspectClicked(trip.id) ||
                trip.hasWalkaroundInspection == true ||
                tripInspectionManager.isStartTripInspectionCompleted(trip.id)

        instrumentation.trackTripCarAccess(
            trip,
            isStrategyActive(),
            tripWithInspection,
        )

        if (isTripNotEnded()) {
            // Only for a trip that starts in the future: the first lambda logs errors and the
            // second merges the trip fetched at its start time.
            val startsAt = trip.reservation?.startsAt
            if (startsAt != null && clock.newDateTime().isBefore(startsAt)) {
                disposables.add(
                    tripUseCase.getTripAt(tripId, startsAt)
                        .subscribeBy(
                            { CrashReporter.logException(it) },
                            { updateTripState(it) },
                        ),
                )
            }

            disposables.add(
                tripUseCase.getTimeSensitiveTrip(tripId)
                    .subscribeBy(
                        onError = { CrashReporter.logException(it) },
                        onNext = { updateTripState(it) },
                    ),
            )

            // Every minute this re-posts the stored trip so observers refresh. Once the trip has
            // ended, it clears all subscriptions, including this one.
            disposables.add(
                io.reactivex.Observable.interval(1, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { CrashReporter.logException(it) },
                        onNext = {
                            carKeyViewModel.tripSource.postValue(getTrip())
                            if (!isTripNotEnded()) {
                                disposables.clear()
                            }
                        },
                    ),
            )
        }
    }

    /**
     * The key is "unlock_and_inspect_clicked:" plus the trip id, defaulting to false. A null id
     * gives false without a lookup. This class only reads the key.
     */
    private fun isUnlockAndInspectClicked(tripId: String?) =
        tripId?.let {
            val key = "$UNLOCK_AND_INSPECT_CLICKED:$tripId"
            preferences.getBoolean(key, false)
        } ?: false

    /**
     * Copies only the waypoint, status and reservation into the stored trip and keeps its other
     * fields. If no trip is stored, nothing is copied. The waypoint is updated only when the
     * stored trip has a car.
     */
    private fun updateTripState(trip: Trip) {
        val currentTrip = getTrip()
        currentTrip?.copy(
            car = currentTrip.car?.copy(
                lastWaypoint = trip.car?.lastWaypoint,
            ),
            status = trip.status,
            reservation = trip.reservation,
        )?.let { carKeyViewModel.tripSource.value = it }

        // Updated even when no trip is stored.
        carKeyViewModel.waypoint.value = trip.car?.lastWaypoint

        carKeyViewModel.inspectionReady.value = isProximityCheckRequired()

        // An incoming ended status stops all trip subscriptions and the minute refresh.
        if (!isTripNotEnded()) {
            disposables.clear()
        }
    }

    /**
     * Each start fetches the trip again, and connectToTrip then replaces currentStrategy. If the
     * fetch fails, the screen is dismissed.
     */
    override fun onStart(owner: LifecycleOwner) {
        disposables.add(
            tripUseCase.getRenterTrip(tripId)
                .subscribeBy(
                    {
                        CrashReporter.logException(it)
                        carKeyViewModel.fobEvents.postValue(Event(ParkingEvent.Dismissed))
                    },
                    { trip ->
                        carKeyViewModel.tripSource.value = trip
                        carKeyViewModel.bleEnabled.value = false
                        connectToTrip(trip)
                    },
                ),
        )
    }

    /**
     * Uses the same condition as the start call in connectToTrip, so the stop matches how the
     * strategy was started.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (isBleServiceRefactorEnabled ||
            carKeyViewModel.inspectionMode.value != InspectionMode.START_INSPECTION
        ) {
            currentStrategy?.stop()
        }

        disposables.clear()
    }

    /**
     * With the support flag on, the support screen opens with the latest trip. Otherwise an active
     * or soon-starting trip gets the support phone number, and any other case posts Cancelled.
     */
    private fun contactSupport() {
        if (launchDarklyManager.isFlagEnabled(featureFlag = FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
            val supportInfo = SupportInfo(
                latestTrip = carKeyViewModel.tripSource.value,
            )
            customerSupportManager.openSupport(supportInfo = supportInfo)
        } else {
            val trip = getTrip()
            if (trip?.isActiveOrStartingSoon() == true) {
                carKeyViewModel.fobEvents.postValue(Event(ParkingEvent.Phone(phoneUseCase.phoneNumber())))
            } else {
                carKeyViewModel.fobEvents.postValue(Event(ParkingEvent.Cancelled))
            }
        }
    }

    /**
     * The unlock-and-inspect preference, a walkaround inspection or a started trip each give
     * DEFAULT. Anything else, including a missing trip, needs the start inspection.
     */
    private fun updateInspectionAction() {
        val trip = getTrip()
        val inspectionMode = when {
            isUnlockAndInspectClicked(trip?.id) -> InspectionMode.DEFAULT
            trip?.hasWalkaroundInspection == true -> InspectionMode.DEFAULT
            trip?.isStarted() == true -> InspectionMode.DEFAULT
            else -> InspectionMode.START_INSPECTION
        }
        carKeyViewModel.inspectionMode.value = inspectionMode
    }

    /**
     * Maps strategy events to tracker calls. v2 is true only for BleCarKeyController. Network
     * events send whether BLE is active instead of the credential and position, and other events
     * are ignored.
     */
    private fun onEvent(event: CarKeyEvent, data: CarKeyData) {
        val bleCredential = getTrip()?.bluetooth_credential
        val location = carKeyViewModel.location.value
        val waypoint = carKeyViewModel.waypoint.value?.geopoint
        val bleIsActive = isStrategyActive()
        val v2 = currentStrategy is BleCarKeyController

        when (event) {
            CarKeyEvent.BLE_CONNECT_SUCCESS -> {
                instrumentation.trackConnectCompleted(bleCredential, location, waypoint, data, v2)
            }
            CarKeyEvent.BLE_CONNECT_FAILURE -> {
                instrumentation.trackConnectFailed(bleCredential, location, waypoint, data, v2)
            }
            CarKeyEvent.BLE_RESERVATION_SUCCESS -> {
                instrumentation.trackReservationCompleted(
                    bleCredential,
                    location,
                    waypoint,
                    data,
                    v2,
                )
            }
            CarKeyEvent.BLE_RESERVATION_FAILURE -> {
                instrumentation.trackReservationFailed(
                    bleCredential,
                    location,
                    waypoint,
                    data,
                    v2,
                )
            }
            CarKeyEvent.BLE_COMMAND_SUCCESS -> {
                instrumentation.trackCommandCompleted(bleCredential, location, waypoint, data, v2)
            }
            CarKeyEvent.BLE_COMMAND_FAILURE -> {
                instrumentation.trackCommandFailed(bleCredential, location, waypoint, data, v2)
            }
            CarKeyEvent.NETWORK_COMMAND_SUCCESS -> {
                instrumentation.trackCellNetworkCommandCompleted(bleIsActive, data, v2)
            }
            CarKeyEvent.NETWORK_COMMAND_FAILURE -> {
                instrumentation.trackCellNetworkCommandFailed(bleIsActive, data, v2)
            }
            else -> {
            }
        }
    }

    // Strategy errors are not handled here.
    private fun onError(carKeyError: CarKeyError) {
    }

    /**
     * With the refactor enabled, the strategy is only started. Otherwise it is restarted only when
     * the mode is not START_INSPECTION, and in that mode nothing happens.
     */
    fun onStopInspection() {
        if (isBleServiceRefactorEnabled) {
            currentStrategy?.start()
        } else if (carKeyViewModel.inspectionMode.value != InspectionMode.START_INSPECTION) {
            currentStrategy?.stop()
            currentStrategy?.start()
        }
    }

    /**
     * The view model's trip is the single source of truth that every method here reads.
     */
    private fun getTrip(): Trip? = carKeyViewModel.tripSource.value

    companion object {
        /**
         * How many blocked taps pass before the offline support dialog; see retryCount.
         */
        private const val RETRY_LIMIT = 5
        private const val UNLOCK_AND_INSPECT_CLICKED = "unlock_and_inspect_clicked"
    }
}
