/*
 * Drives the owner's lock and unlock screen for one car: it loads the car, its last waypoint, its
 * calendar blocks and its upcoming schedule events into LiveData, then builds a key strategy for
 * that car and starts it. A lock or unlock tap first passes a connectivity gate, then a rented-now
 * check, and unlock also passes a schedule-window check; only then does runCommandWithKey send the
 * command and turn its result into a dialog. The key strategy reports back through onStatusChanged
 * and onEvent, which update the connection status and analytics. loadCarData must run before
 * commands can reach a car, and releaseResources stops the strategy and drops every subscription.
 */
package app.carkey2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.keys.AppConfig
import app.carkey3.CarKeyCommandExecutor
import app.common.ConnectionState
import app.common.DateUtils
import app.common.Event
import app.crashreport.CrashReporter
import app.dialog.DialogConfig
import app.dialog2.DialogConfig as CommandDialogConfig
import app.ext.isBluetoothEnabled
import app.ext.isWithinRange
import app.ext.postEvent
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import logging.Logger2
import app.parking.CarKeySnackbarConfig
import app.parking.ParkingSpot
import app.schedule.CarCalendarBlockRepository
import app.usecase.CarRepo
import app.ble.BleEventType
import app.ble.CarKeyData
import app.carkey.CarKeyEvent
import app.carkey.BleCarKeyStrategy
import app.carkey.ConnectionState as CarKeyStatus
import app.carkey.CarKeyStrategy
import app.carkey.CommandResult
import app.carkey.CommandType
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarCalendarBlock
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.util.Clock
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import layout.BlockCalendarDialogFragment
import org.joda.time.DateTime
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

/**
 * Owner car command ViewModel.
 */
class CarCommandViewModel(
        private val brideTixUseCase: CarRepo,
        private val carCalendarUseCase: CarCalendarBlockRepository,
        private val carKeyStrategyFactory: CarKeyStrategyFactory,
        private val carId: String,
        private val clock: Clock,
        private val instrumentation: CarKeyAnalytics,
        private val bluetoothManager: BluetoothManager,
        private val customerSupportManager: CustomerSupportManager,
        private val launchDarklyManager: LaunchDarklyManager,
        private val configs: AppConfig,
        private val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {

    companion object {
        /**
         * Shown when creating an owner calendar block fails in onBlockCalendarSuccess.
         */
        val defaultErrorDialog = DialogConfig.Okay(
                isCancelable = true,
                msgId = R.string.block_calendar_prompt_error,
                iconId = R.drawable.dialog_error_triangle
        )
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Enums
    //
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Where the car commands are used from. Car key access is only tracked in [CAR_KEY] mode.
     */
    enum class KeyMode {
        CAR_KEY,
        CAR_DETAIL
    }


    /**
     * Builds the ViewModel from the given dependencies and ignores modelClass, so it must only be
     * used for CarCommandViewModel; the unchecked cast below relies on that.
     */
    class Factory(
            private val brideTixUseCase: CarRepo,
            private val carCalendarUseCase: CarCalendarBlockRepository,
            private val galleRelKeyStrategyFactory: CarKeyStrategyFactory,
            private val carId: String,
            private val clock: Clock,
            private val instrumentation: CarKeyAnalytics,
            private val bluetoothManager: BluetoothManager,
            private val customerSupportManager: CustomerSupportManager,
            private val launchDarklyManager: LaunchDarklyManager,
            private val configs: AppConfig
    ) : ViewModelProvider.Factory {

        /**
         * Needed because the concrete CarCommandViewModel is returned as the caller's generic T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Omits compositeDisposable, so each instance gets its own fresh CompositeDisposable
            // from the default argument.
            return CarCommandViewModel(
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
            ) as T
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Vars & Vals
    //
    // /////////////////////////////////////////////////////////////////////////

    // LiveData
    // //////////////////

    private val buttonsEnabledState: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Dialogs, snackbars and support contacts are wrapped in Event so each request is a separate
     * value; posting the same config twice still produces two emissions.
     */
    private val dialogCommandState: MutableLiveData<Event<CommandDialogConfig>> = MutableLiveData()
    private val dialogState: MutableLiveData<Event<DialogConfig>> = MutableLiveData()
    private val statusMessageState: MutableLiveData<Event<CarKeySnackbarConfig>> = MutableLiveData()
    private val errorState: MutableLiveData<Event<SupportContact>> = MutableLiveData()
    private val carState: MutableLiveData<Car> = MutableLiveData()
    private val lastWaypointState: MutableLiveData<Waypoint> = MutableLiveData()
    private val rentedBlockState: MutableLiveData<CarCalendarBlock> = MutableLiveData()
    private val scheduleEventsState: MutableLiveData<List<ScheduleEvent>> = MutableLiveData()
    private val showLoadingState: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts at DISCONNECTED so isConnected is false until the key strategy reports CONNECTED
     * through onStatusChanged.
     */
    private val connectionStatusState: MutableLiveData<CarKeyStatus> = MutableLiveData(CarKeyStatus.DISCONNECTED)

    val buttonsEnabled: LiveData<Boolean> = buttonsEnabledState
    val dialogCommands: LiveData<Event<CommandDialogConfig>> = dialogCommandState
    val dialogStates: LiveData<Event<DialogConfig>> = dialogState
    val statusMessages: LiveData<Event<CarKeySnackbarConfig>> = statusMessageState
    val errors: LiveData<Event<SupportContact>> = errorState
    val carLive: LiveData<Car> = carState
    /**
     * Recomputed on every car emission; a null car maps to a null spot, otherwise the car's home
     * location is wrapped with no second value.
     */
    val homeLocation: LiveData<ParkingSpot?> = carLive.map { car ->
        car?.let { ParkingSpot(it.homeLocation, null) }
    }
    val lastWaypointLive: LiveData<Waypoint> = lastWaypointState
    val rentedBlockLive: LiveData<CarCalendarBlock> = rentedBlockState
    val scheduleEventsLive: LiveData<List<ScheduleEvent>> = scheduleEventsState
    val showLoading: LiveData<Boolean> = showLoadingState
    /**
     * Written from outside; read only in onEvent, where it is attached to BLE analytics.
     */
    val currentLocation: MutableLiveData<Location> = MutableLiveData()
    /**
     * Written from outside; checkCanSendCommand only gates commands when this holds NOT_CONNECTED,
     * and a null value lets commands through.
     */
    val connectionState: MutableLiveData<ConnectionState> = MutableLiveData()

    private val connectionStatusLive: LiveData<CarKeyStatus> = connectionStatusState

    // Car key
    // //////////////////

    /**
     * Command strategy created for the loaded car; null when none is available.
     */
    private var carKeyStrategy: CarKeyStrategy? = null
    /**
     * Counts consecutive command failures shown through showRetryDialog; reset only when the
     * support dialog replaces the retry dialog.
     */
    private var retryCount: Int = 0
    /**
     * Counts blocked BLE attempts while offline and out of range; see checkCanSendCommand for the
     * cycle it drives.
     */
    private var offlineAttemptCount: Int = 0

    /**
     * Read only in handleCarLoaded, so it must be set before the car finishes loading to affect
     * access tracking.
     */
    var keyMode: KeyMode = KeyMode.CAR_KEY

    // Dialogs
    // //////////////////

    private val contactSupportDialog =
            DialogConfig.Material(
                    R.string.car_command_error_contact_support_title,
                    R.string.car_command_error_contact_support_msg,
                    R.string.call,
                    positiveOnClick = {
                        instrumentation.trackOwnerCallSupportTapped()
                        contactSupport()
                    },
                    negativeButtonId = R.string.cancel
            )
    /**
     * Contact support dialog shown after repeated attempts while not connected.
     */
    private val offlineContactSupportDialog =
            DialogConfig.Material(
                    R.string
                            .car_command_error_offline_contact_support_title,
                    R.string
                            .car_command_error_offline_contact_support_msg,
                    R.string.call,
                    positiveOnClick = {
                        instrumentation.trackRenterOfflineCallSupportTapped()
                        contactSupport()
                    },
                    negativeButtonId = R.string.cancel
            )
    /**
     * Its button reports SupportContact.Web on the error stream rather than changing any Bluetooth
     * state here.
     */
    private val enableBluetoothDialog =
            DialogConfig.Bottom(
                    titleId = R.string.enable_bluetooth_title,
                    msgId = R.string.enable_bluetooth_msg,
                    buttonTextId = R.string.enable_bluetooth_button,
                    onClick = {
                        instrumentation.trackTurnOnBluetoothTapped()
                        errorState.postValue(Event(SupportContact.Web))
                    }
            )
    private val bluetoothProximityDialog =
            DialogConfig.Bottom(
                    titleId = R.string.bluetooth_proximity_title,
                    msgId = R.string.bluetooth_proximity_msg,
                    buttonTextId = R.string.ok
            )
    private val noInternetDialog =
            DialogConfig.Bottom(
                    titleId = R.string.no_internet_no_bluetooth_title,
                    msgId = R.string.no_internet_no_bluetooth_msg,
                    buttonTextId = R.string.ok
            )

    // /////////////////////////////////////////////////////////////////////////
    //
    // Private functions
    //
    // /////////////////////////////////////////////////////////////////////////

    private fun contactSupport() {
        // Support goes through the support manager when the flag is on; otherwise a phone contact
        // is posted for the screen to handle.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
            customerSupportManager.openSupport(SupportInfo(isOwner = true))
        } else {
            errorState.postValue(Event(SupportContact.Phone("+1 (555) 010-0199")))
        }
    }

    /**
     * Only SCANNING and CONNECTED produce a snackbar; every other status is silent.
     */
    private fun postStatusMessage(status: CarKeyStatus) {
        when (status) {
            CarKeyStatus.SCANNING -> statusMessageState.postValue(Event(CarKeySnackbarConfig.moveCloserConfig))
            CarKeyStatus.CONNECTED -> statusMessageState.postValue(Event(CarKeySnackbarConfig.connectedConfig))
            else -> {}
        }
    }

    /**
     * retryCount is pre-incremented, so failures one to three show the command-failed dialog, and
     * on the fourth the count goes to 4, passes the check, is reset to 0 and the contact-support
     * dialog is shown instead.
     */
    private fun showRetryDialog() {
        dialogState.postValue(
            Event(
                if (++retryCount > 3) {
                    retryCount = 0
                    contactSupportDialog
                } else {
                    DialogConfig.commandFailedDialog
                }
            )
        )
    }

    /**
     * A null list allows the unlock, but an empty list returns false because any finds no match,
     * so the caller then opens the block-calendar dialog.
     */
    private fun isWithinScheduleWindow(upcomingScheduleEvents: List<ScheduleEvent>?): Boolean {
        if (upcomingScheduleEvents == null) {
            return true // happy case - there are no scheduled trips
        }

        // Allow pre-unlocking the car before a trip starts, limited to +15m
        val now = clock.newDateTime()
        // Upper bound for early starts; an event also counts when its start is already before now,
        // so ongoing trips pass too.
        val minutesPlus15m: DateTime = DateUtils.ceilToMinutes(now, 15)

        // also, enforce the end date so we capture trip "rollover"
        return upcomingScheduleEvents.any {
            (it.start_date.isBefore(now) || it.start_date.isBefore(minutesPlus15m)) &&
                    it.end_date.isAfter(now)
        }
    }

    /**
     * The car and its waypoint are set directly with setValue, so this must run on the main
     * thread.
     */
    @SuppressLint("NullSafeMutableLiveData")
    private fun handleCarLoaded(car: Car) {
        carState.value = car
        lastWaypointState.value = car.lastWaypoint
        // The factory may return null, and every later use goes through a safe call.
        carKeyStrategy = carKeyStrategyFactory.createCarKeyStrategy(car)
        // Callbacks are attached before start below so that no status change or event is lost.
        carKeyStrategy?.also { strategy ->
            strategy.setCallbacks(
                ::onStatusChanged,
                ::onError,
                ::onEvent
            )
        }
        // Access is tracked after strategy creation so the tracked value reflects which strategy,
        // if any, was built.
        if (keyMode == KeyMode.CAR_KEY) {
            instrumentation.trackOwnerKeyCarAccess(carId, carKeyStrategy)
        }

        // With no strategy there is nothing to start, so the Chat2 support contact is posted
        // instead.
        carKeyStrategy?.start() ?: errorState.postValue(Event(SupportContact.Chat2))
    }

    private fun sendLockCommand() {
        instrumentation.trackLockProcessStarted(carId, carKeyStrategy)
        // The locked dialog is only shown on SUCCESS or when the car key is bypassed.
        runCommandWithKey(CommandType.LOCK) {
            dialogState.postValue(Event(DialogConfig.lockedDialog))
        }
    }

    private fun sendUnlockCommand() {
        instrumentation.trackUnlockProcessStarted(carId, carKeyStrategy)
        runCommandWithKey(CommandType.UNLOCK) {
            dialogState.postValue(Event(DialogConfig.unlockedDialog))
        }
    }

    /**
     * Reads the key strategy's own status, which onStatusChanged keeps current.
     */
    private fun isConnected(): Boolean = connectionStatusState.value == CarKeyStatus.CONNECTED
    /**
     * Reads the externally set connectionState, a different source from isConnected.
     */
    private fun isNotConnected(): Boolean = connectionState.value == ConnectionState.NOT_CONNECTED

    /**
     * Returns false after posting a blocking dialog, and true when the command may go ahead. Only
     * a NOT_CONNECTED state is checked; a strategy of any other type, or none, passes.
     */
    private fun checkCanSendCommand(): Boolean {
        if (isNotConnected()) {
            when (carKeyStrategy) {
                is CarKeyCommandExecutor -> dialogState.postValue(Event(noInternetDialog))
                is BleCarKeyStrategy ->
                    when {
                        // Bluetooth being off is reported before range, so a disabled adapter
                        // never advances offlineAttemptCount.
                        bluetoothManager.isBluetoothEnabled().not() -> dialogState.postValue(Event(enableBluetoothDialog))
                        // The check runs before the increment: while the count is 0 to 4, attempts
                        // show the proximity dialog, so the first cycle gives five proximity
                        // dialogs and then the offline support dialog. The reset to 0 is then
                        // followed by the increment to 1, so later cycles give four proximity
                        // dialogs before support.
                        isConnected().not() -> {
                            // after 5 consecutive failed attempts offer the call support dialog
                            if (offlineAttemptCount >= 5) {
                                dialogState.postValue(Event(offlineContactSupportDialog))
                                offlineAttemptCount = 0
                            } else {
                                dialogState.postValue(Event(bluetoothProximityDialog))
                            }
                            offlineAttemptCount++
                        }
                        else -> return true
                    }
                else -> return true
            }
            // Reached by every branch that posted a dialog.
            return false
        }
        return true
    }

    /**
     * False with no block loaded; otherwise it checks now against the block's startsAt and endsAt.
     */
    private fun isRentedNow(rentedCalendarBlock: CarCalendarBlock?): Boolean {
        return (rentedCalendarBlock != null &&
                clock.newDateTime().isWithinRange(rentedCalendarBlock.startsAt, rentedCalendarBlock.endsAt))
    }

    /**
     * setValue requires the strategy to call back on the main thread.
     */
    private fun onStatusChanged(status: CarKeyStatus) {
        connectionStatusState.value = status
        // Only BLE strategies show proximity snackbars, since other strategies do not depend on
        // range.
        if (carKeyStrategy is BleCarKeyStrategy) {
            postStatusMessage(status)
        }
    }

    private fun onError(error: CarKeyEvent) {
    }

    /**
     * Events arriving before the car has loaded are dropped. BLE events carry the car, current
     * location and last waypoint geopoint; network events carry the strategy instead.
     */
    private fun onEvent(event: BleEventType, carKeyData: CarKeyData) {
        val car = carState.value
        val location = currentLocation.value
        val lastWaypoint = lastWaypointState.value

        if (car != null) {
            when (event) {
                BleEventType.BLE_CONNECT_SUCCESS -> instrumentation.trackBleConnectCompleted(car, location, lastWaypoint?.geopoint, carKeyData)
                BleEventType.BLE_CONNECT_FAILURE -> instrumentation.trackBleConnectFailed(car, location, lastWaypoint?.geopoint, carKeyData)
                BleEventType.BLE_RESERVATION_SUCCESS -> instrumentation.trackBleReservationCompleted(car, location, lastWaypoint?.geopoint, carKeyData)
                BleEventType.BLE_RESERVATION_FAILURE -> instrumentation.trackBleReservationFailed(car, location, lastWaypoint?.geopoint, carKeyData)
                BleEventType.BLE_COMMAND_SUCCESS -> instrumentation.trackBleCommandCompleted(car, location, lastWaypoint?.geopoint, carKeyData)
                BleEventType.BLE_COMMAND_FAILURE -> instrumentation.trackBleCommandFailed(car, location, lastWaypoint?.geopoint, carKeyData)
                BleEventType.NETWORK_COMMAND_SUCCESS -> instrumentation.trackCellNetworkCommandCompleted(carKeyStrategy, carKeyData)
                BleEventType.NETWORK_COMMAND_FAILURE -> instrumentation.trackCellNetworkCommandFailed(carKeyStrategy, carKeyData)
                else -> {}
            }
        }
    }

    /**
     * Disables the buttons and shows the connecting dialog, then every path re-enables them:
     * bypass, missing strategy, or the strategy's result callback. setValue on buttonsEnabledState
     * means both this method and the callback must run on the main thread.
     */
    private fun runCommandWithKey(commandType: CommandType, onSuccess: () -> Unit) {
        buttonsEnabledState.value = false
        dialogState.postValue(Event(DialogConfig.connectingDialog))

        // when configured to bypass the car key, report success right away
        if (configs.bypassCarKey()) {
            buttonsEnabledState.value = true
            onSuccess()
            return
        }

        // with no key strategy there is no result to wait for
        if (carKeyStrategy == null) {
            buttonsEnabledState.value = true
            showRetryDialog()
            return
        }

        // The current time in epoch milliseconds is passed along with the command.
        val now = clock.newDateTime().millis
        // UNAUTHORIZED shows its own dialog and does not count toward retryCount; any other result
        // only re-enables the buttons.
        carKeyStrategy?.executeCommand(commandType, now, onCommandResult = { result ->

            buttonsEnabledState.value = true

            when (result) {
                CommandResult.SUCCESS -> {
                    onSuccess()
                }
                CommandResult.FAILURE -> {
                    showRetryDialog()
                }
                CommandResult.UNAUTHORIZED -> {
                    dialogState.postValue(Event(DialogConfig.unauthorizedDialog))
                }
                else -> {}
            }
        })
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Public functions
    //
    // /////////////////////////////////////////////////////////////////////////

    fun disconnectCarKey() {
        // Stops the strategy and immediately starts it again.
        carKeyStrategy?.stop()
        carKeyStrategy?.start()
    }

    fun requestLock() {
        instrumentation.trackLockButtonTapped(carId, carKeyStrategy)
        if (checkCanSendCommand()) {
            // During an active rental the owner is warned first, and the warning carries a
            // callback that sends the lock if the owner continues.
            if (isRentedNow(rentedBlockLive.value)) {
                // The name "LOCK" must match CommandType.LOCK, since onActiveTripWarningSkip
                // resolves the command by enum name.
                dialogCommandState.postEvent(
                        CommandDialogConfig.ActiveTripWarning(
                                "LOCK",
                                ::onActiveTripWarningSkip
                        )
                )
            } else {
                sendLockCommand()
            }
        }
    }

    /**
     * Runs the command whose [CommandType] name matches [commandTypeName]; unknown names are ignored.
     */
    fun onActiveTripWarningSkip(commandTypeName: String) {
        // Compares against enum constant names exactly, so a different case or a typo is silently
        // ignored.
        val commandType = CommandType.values().find { it.name == commandTypeName } ?: return

        when (commandType) {
            CommandType.UNLOCK -> {
                sendUnlockCommand()
            }
            CommandType.LOCK -> {
                sendLockCommand()
            }
            else -> {}
        }
    }

    /**
     * Cancelling the block dialog still unlocks; only the calendar block is skipped.
     */
    fun onBlockCalendarCanceled() {
        sendUnlockCommand()
    }

    /**
     * Disables the buttons and shows loading, creates an owner block for the chosen times, then
     * unlocks only after the block is created.
     */
    fun onBlockCalendarSuccess(startBlockTime: String, endBlockTime: String) {
        // block calendar and trigger loading dialog
        buttonsEnabledState.value = false
        showLoadingState.value = true

        val formatter = DateUtils.timeFormatShort
        // parseDateTime throws on text that does not match DateUtils.timeFormatShort, so both
        // strings must use that pattern.
        val startDate = formatter.parseDateTime(startBlockTime)
        val endDate = formatter.parseDateTime(endBlockTime)
        // Known schedule events are passed along with the new block; before they load this is an
        // empty list.
        val list = scheduleEventsLive.value ?: listOf()

        // The car's time zone may be null if the car has not loaded. On success the returned list
        // replaces the schedule events and then sends the unlock, which clears loading state; on
        // error the buttons are re-enabled and the error dialog is set directly, so callbacks must
        // arrive on the main thread.
        compositeDisposable.add(
                carCalendarUseCase.createOwnerCalendarBlock(
                        carId,
                        startDate,
                        endDate,
                        list,
                        carLive.value?.timeZone
                )
                        .subscribeBy(
                                onError = {
                                    buttonsEnabledState.value = true
                                    showLoadingState.value = false
                                    dialogState.value = Event(defaultErrorDialog)
                                    Logger2.AppLogger.logException(it)
                                },
                                onSuccess = {
                                    scheduleEventsState.value = it
                                    showLoadingState.value = false

                                    sendUnlockCommand()
                                }
                        )
        )
    }

    /**
     * The four requests run independently and may finish in any order; a waypoint from the
     * waypoint stream can overwrite the one set from the car.
     */
    @SuppressLint("NullSafeMutableLiveData")
    fun loadCarData() {
        // get single car details and repost to our local live data object
        compositeDisposable.add(
            brideTixUseCase
                .getCar(carId)
                .subscribeBy(
                    onError = {
                        errorState.postValue(Event(SupportContact.Chat2))
                    },
                    onSuccess = {
                        handleCarLoaded(it)
                    }
                )
        )

        // get the last known location of the car
        compositeDisposable.add(
                brideTixUseCase
                        .getCarWaypointPeroid(carId)
                        .subscribeBy(
                                onError = {
                                    Logger2.AppLogger.logException(it)
                                    CrashReporter.logException(it)
                                },
                                onNext = { lastWaypointState.value = it }
                        )
        )

        // check if we are currently renting this car
        compositeDisposable.add(
                carCalendarUseCase.getCarCalendarBlocks(carId).subscribeBy(
                        onError = {
                            Logger2.AppLogger.logException(it)
                            CrashReporter.logException(it)
                        },
                        onNext = { rentedBlockState.value = it.firstOrNull() }
                )
        )

        // get upcoming schedule events, used to check whether unlocking is allowed
        compositeDisposable.add(
                carCalendarUseCase.getUpcomingCalendarEvents(carId).subscribeBy(
                        onError = {
                            Logger2.AppLogger.logException(it)
                            CrashReporter.logException(it)
                        },
                        onSuccess = { scheduleEventsState.value = it }
                )
        )
    }

    /**
     * CompositeDisposable.clear disposes current subscriptions but leaves the container usable, so
     * loadCarData can be called again afterwards.
     */
    fun releaseResources() {
        carKeyStrategy?.stop()
        compositeDisposable.clear()
    }

    /**
     * Tracks the tap, then checks connectivity, an active rental, and the schedule window in that
     * order before unlocking.
     */
    fun requestUnlock() {
        instrumentation.trackUnlockButtonTapped(carId, carKeyStrategy)
        if (checkCanSendCommand()) {
            if (isRentedNow(rentedBlockLive.value)) {
                // Unlike requestLock, this warning is built without a continue callback.
                dialogCommandState.postValue(
                        Event(CommandDialogConfig.ActiveTripWarning("UNLOCK"))
                )
            } else {
                // A car whose status value is "LIMITED" is unlocked even outside the schedule
                // window.
                if (isWithinScheduleWindow(scheduleEventsLive.value) ||
                        carLive.value?.status?.value == "LIMITED"
                ) {
                    sendUnlockCommand()
                } else {
                    // launch BlockCalendarDialogFragment switching to block calendar modes
                    // if needed
                    val now = clock.newDateTime()
                    // The dialog mode and the upcoming event are both derived from the same now
                    // and schedule events used in the check above.
                    val mode = BlockCalendarDialogFragment.modeFor(now, scheduleEventsLive.value)
                    val upcomingEvent = BlockCalendarDialogFragment.findUpcomingEvent(now, scheduleEventsLive.value)

                    // On confirm, onBlockCalendarSuccess creates the block and then unlocks; on
                    // cancel, onBlockCalendarCanceled unlocks directly.
                    dialogCommandState.postEvent(CommandDialogConfig.BlockCalendar(mode, upcomingEvent,
                            ::onBlockCalendarSuccess, ::onBlockCalendarCanceled))
                }
            }
        }
    }
}
