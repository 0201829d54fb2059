/*
 * Runs each lock or unlock command over the network strategy and over BLE at the same time, and
 * reports to the caller whichever outcome settles it. The first success wins and cancels the other
 * channel; a failure is reported only once the session already counts as errored. currentSession
 * holds the single command in flight. Each result callback compares it by identity with the
 * session it was sent under, so results for a finished or replaced session are dropped. start and
 * stop drive the BLE connection and the network strategy together, and BLE status and events
 * become ConnectionState and BleEventType callbacks.
 */
package app.carkey

import android.os.SystemClock
import app.ble.BleEventType
import app.ble.BleTransaction
import app.ble.CarKeyData
import app.ble.toCarKeyData
import app.ble.ProgressStatus
import app.ble2.AppBLEListener
import app.ble2.CarBleController
import app.ble2.CarKeyStatus
import app.ble2.CommandResult as BleCommandResult
import app.ble2.ConnectBluetoothCredential
import com.raltatia.ble.models.BLEAnalyticsData
import com.raltatia.ble.models.BLEAnalyticsEvent
import com.raltatia.ble.models.CarCommand
import com.raltatia.ble.models.CommandArguments
import logging.AppLogger

class BleCarKeyStrategy(
    private val networkCarKeyStrategy: CarKeyStrategy,
    private val appBle: CarBleController,
    private val userId: String,
    private val bluetoothCredential: ConnectBluetoothCredential
) : CarKeyStrategy {
    /**
     * Guards start so a second call does not connect again; stop clears it whatever its value.
     */
    private var started = false;
    /**
     * Non-null from executeCommand until a result is delivered or dropped; its identity ties late
     * callbacks to their own command.
     */
    private var currentSession: BleTransaction? = null
    private var onStateChanged: (ConnectionState) -> Unit = {}
    private var onMessage: (CarKeyEvent) -> Unit = {}
    private var onAnalytics: (BleEventType, CarKeyData) -> Unit = { _, _ -> }

    /**
     * The listener is registered at construction, so BLE status and events can arrive before
     * setCallbacks; until then they reach the no-op defaults.
     */
    init {
        appBle.initialize(bluetoothCredential, appBLEListener = AppBLEListener(
            onCarKeyStatusChanged = ::onBLECarKeyStatusChanged,
            onEvent = ::onBLEEvent
        ))
    }

    override fun stop() {
        appBle.disconnect()
        networkCarKeyStrategy.stop()
        started = false
    }
    override fun start() {
        if (started) return
        started = true
        appBle.connect()
        networkCarKeyStrategy.start()
    }

    override fun setCallbacks(stateListener: ((ConnectionState) -> Unit)?,
                              messageListener: ((CarKeyEvent) -> Unit)?,
                              analyticsListener: ((BleEventType, CarKeyData) -> Unit)?) {
        // Null listeners become no-ops so the handlers can call them without checks; each call
        // replaces all three listeners.
        onStateChanged = stateListener ?: {}
        onMessage = messageListener ?: {}
        onAnalytics = analyticsListener ?: { _, _ -> }
    }

    private fun onBLECarKeyStatusChanged(status: CarKeyStatus) {
        AppLogger.log(status.toString())
        when (status) {
            CarKeyStatus.SCANNING -> onStateChanged(ConnectionState.SCANNING)

            // Listeners see CONNECTED only after the reservation is validated; the raw BLE
            // CONNECTED status still reads as CONNECTING.
            CarKeyStatus.CONNECTING, CarKeyStatus.CONNECTED ->
                onStateChanged(ConnectionState.CONNECTING)

            CarKeyStatus.RESERVATION_VALIDATED ->
                onStateChanged(ConnectionState.CONNECTED)

            // Both read as DISCONNECTED; any status not listed leaves the reported state
            // unchanged.
            CarKeyStatus.INITIALIZED, CarKeyStatus.DISABLED ->
                onStateChanged(ConnectionState.DISCONNECTED)
            else -> {}
        }
    }

    /*
     * Execute the command over BLE.
     */
    private fun sendBleCommand(commandType: CommandType, transactionId: Long, onResult: (CommandResult) -> Unit) {
        val carCommand = when (commandType) {
            CommandType.UNLOCK -> CarCommand.UNLOCK
            CommandType.LOCK -> CarCommand.LOCK
        }

        // Captured so the callback can tell whether the session it was sent under is still the
        // current one.
        val ownSession = currentSession
        appBle.sendCommand(carCommand, CommandArguments(transactionId, userId)) {
            bleCommandResult ->
            val session = currentSession?.takeIf { it === ownSession }
            // A null session means a result was already delivered or a later command owns the
            // session, so this late result is ignored.
            if (session != null ) {
                // A session that is already completed is cleared and this result is dropped.
                if (!session.isCompleted()) {
                    when (bleCommandResult) {
                        is BleCommandResult.CommandSuccess -> {
                            session.setBleStatus(ProgressStatus.COMPLETE)
                            // The success is delivered before the network command is released and
                            // the session cleared; once cleared, any later network result fails
                            // the identity check.
                            onResult(CommandResult.SUCCESS)
                            // Cancel the pending network command
                            networkCarKeyStrategy.release()
                            currentSession = null
                            AppLogger.log("BLE Command success")
                        }
                        else -> {
                            AppLogger.log(bleCommandResult.toString())
                            // When isError() is not yet true, BLE is only marked ERROR so the
                            // network outcome can still decide. For example, a network SUCCESS
                            // arriving later on an uncompleted session still yields SUCCESS.
                            if (session.isError()) {
                                onResult(CommandResult.FAILURE)
                                currentSession = null
                            } else {
                                session.setBleStatus(ProgressStatus.ERROR)
                            }
                            AppLogger.log("BLE Command Error")
                        }
                    }
                } else {
                    currentSession = null
                    AppLogger.log("Ignore BLE Result")
                }
            }
        }
    }

    /*
     * Send the command through the network strategy.
     */
    private fun sendNetworkCommand(commandType: CommandType, transactionId: Long, onResult: (CommandResult) -> Unit) {
        val ownSession = currentSession
        networkCarKeyStrategy.executeCommand(commandType, transactionId) { networkCommandResult ->
            val session = currentSession?.takeIf { it === ownSession }
            if (session != null) {
                if (!session.isCompleted()) {
                    // Any result other than SUCCESS, UNAUTHORIZED included, takes the failure
                    // path.
                    if (networkCommandResult == CommandResult.SUCCESS) {
                        session.setNetworkStatus(ProgressStatus.COMPLETE)
                        onResult(CommandResult.SUCCESS)
                        // Cancel the pending BLE command
                        appBle.cancelPendingCommand()
                        // Must run before currentSession is cleared, because the report reads the
                        // session for its start time and transaction ID and returns silently when
                        // it is null.
                        reportNetworkSuccess(commandType)
                        currentSession = null
                        AppLogger.log("Network Command Success")
                    } else {
                        // Reported on every network failure, before the session may be cleared
                        // below.
                        reportNetworkFailure(commandType)
                        if (session.isError()) {
                            onResult(CommandResult.FAILURE)
                            currentSession = null
                        } else {
                            session.setNetworkStatus(ProgressStatus.ERROR)
                        }
                        AppLogger.log("Network Command Error")
                    }
                } else {
                    currentSession = null
                    AppLogger.log("Ignore Network Result")
                }
            }
        }
    }

    private fun reportNetworkSuccess(commandType: CommandType) {
        // timeSpent is elapsedRealtime minus the session start: a start at 5000 ms and a report at
        // 5750 ms give 750.
        val session = currentSession ?: return
        val data = CarKeyData(
            command = commandType.toString(),
            timeSpent = SystemClock.elapsedRealtime() - session.getStartTime(),
            transactionId = session.getTransactionId()
        )
        onAnalytics(BleEventType.NETWORK_COMMAND_SUCCESS, data)
    }

    private fun reportNetworkFailure(commandType: CommandType, error: String? = null) {
        val session = currentSession ?: return
        val data = CarKeyData(
            command = commandType.toString(),
            timeSpent = SystemClock.elapsedRealtime() - session.getStartTime(),
            error = error,
            transactionId = session.getTransactionId()
        )
        onAnalytics(BleEventType.NETWORK_COMMAND_FAILURE, data)
    }

    private fun onBLEEvent(event: BLEAnalyticsEvent, bleData: BLEAnalyticsData) {
        val eventType = when (event) {
            BLEAnalyticsEvent.CONNECT_SUCCESS -> BleEventType.BLE_CONNECT_SUCCESS
            BLEAnalyticsEvent.CONNECT_FAILURE -> BleEventType.BLE_CONNECT_FAILURE
            BLEAnalyticsEvent.RESERVATION_SUCCESS -> BleEventType.BLE_RESERVATION_SUCCESS
            BLEAnalyticsEvent.RESERVATION_FAILURE -> BleEventType.BLE_RESERVATION_FAILURE
            BLEAnalyticsEvent.COMMAND_SUCCESS -> BleEventType.BLE_COMMAND_SUCCESS
            BLEAnalyticsEvent.COMMAND_FAILURE -> BleEventType.BLE_COMMAND_FAILURE
        }
        // Tagged with the running command's transaction ID, or null when no command is in flight.
        val data = bleData.toCarKeyData().copy(transactionId = currentSession?.getTransactionId())
        onAnalytics(eventType, data)
    }

    override fun executeCommand(commandType: CommandType, transactionId: Long, onCommandResult: (CommandResult) -> Unit) {
        // Only one command may run at a time; a second call fails at once and leaves the running
        // session untouched.
        if (currentSession != null) {
            onCommandResult(CommandResult.FAILURE)
            return
        }

        val session = BleTransaction(startTime = SystemClock.elapsedRealtime(), transactionId = transactionId)
        currentSession = session
        // The network command is sent before the BLE one, and both share onCommandResult. Every
        // delivery clears currentSession, so the other channel's later result is ignored.
        sendNetworkCommand(commandType, session.getTransactionId(), onCommandResult)
        sendBleCommand(commandType, session.getTransactionId(), onCommandResult)

    }

    override fun release() {
        this.networkCarKeyStrategy.release()
        appBle.cancelPendingCommand()
    }
}
