package app.carkey3

import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import app.ble.BleEventType
import app.ble.BleTransaction
import app.ble.CarKeyData
import app.ble.toCarKeyData
import app.ble.ProgressStatus
import app.ble2.CarKeyStatus
import app.carkey.CarKeyEvent
import app.carkey.CarKeyStrategy
import app.carkey.CommandResult
import app.carkey.CommandType
import app.carkey.ConnectionState
import bluetooth.hasBluetoothPermissions
import com.raltatia.api_getaround.model.Trip
import com.raltatia.ble.models.BLEAnalyticsData
import com.raltatia.ble.models.BLEAnalyticsEvent
import com.raltatia.carkey.service.BluetoothCarKeyService
import logging.AppLogger

/**
 * Core controller implementing CarKeyStrategy for BLE.
 * Manages transaction lifecycle and coordinates between BLE and network strategies.
 */
class BleCarKeyController(
    private val context: Context,
    private val bluetoothManager: BluetoothManager,
    private val networkStrategy: CarKeyStrategy,
    private val trip: Trip,
) : CarKeyStrategy {

    private var bindRequested: Boolean = false
    private var serviceBound: Boolean = false
    var carKeyService: BluetoothCarKeyService? = null
    private var session: BleTransaction? = null
    private var onConnectionStateChanged: (ConnectionState) -> Unit = {}
    private var onCommandFinished: (CarKeyEvent) -> Unit = {}
    private var onAnalytics: (BleEventType, CarKeyData) -> Unit = { _, _ -> }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            serviceBound = true
            val binder = service as BluetoothCarKeyService.LocalBinder
            carKeyService = binder.getService()
            // Listeners are attached only once the binder arrives; stop detaches them before
            // unbinding.
            carKeyService?.setListeners(::onBLEStateChanged, ::onBLEEvent)
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            serviceBound = false
            carKeyService = null
        }
    }

    // ---------------- State Updates -------------- //

    /** Map BLE status to ConnectionState for the session. */
    private fun mapBleState(bleState: CarKeyStatus): ConnectionState {
        return when (bleState) {
            CarKeyStatus.SCANNING -> ConnectionState.SCANNING
            // A GATT connection alone is reported as CONNECTING; only a validated reservation
            // counts as CONNECTED.
            CarKeyStatus.CONNECTING, CarKeyStatus.CONNECTED -> ConnectionState.CONNECTING
            CarKeyStatus.RESERVATION_VALIDATED -> ConnectionState.CONNECTED
            // The when is exhaustive, so adding a CarKeyStatus value fails compilation until it is
            // mapped.
            CarKeyStatus.DISABLED, CarKeyStatus.INITIALIZED -> ConnectionState.DISCONNECTED
        }
    }

    /** Track analytics events for BLE flow. */
    private fun onBLEEvent(event: BLEAnalyticsEvent, data: BLEAnalyticsData) {
        val eventType = when (event) {
            BLEAnalyticsEvent.CONNECT_SUCCESS -> BleEventType.BLE_CONNECT_SUCCESS
            BLEAnalyticsEvent.CONNECT_FAILURE -> BleEventType.BLE_CONNECT_FAILURE
            BLEAnalyticsEvent.RESERVATION_SUCCESS -> BleEventType.BLE_RESERVATION_SUCCESS
            BLEAnalyticsEvent.RESERVATION_FAILURE -> BleEventType.BLE_RESERVATION_FAILURE
            BLEAnalyticsEvent.COMMAND_SUCCESS -> BleEventType.BLE_COMMAND_SUCCESS
            BLEAnalyticsEvent.COMMAND_FAILURE -> BleEventType.BLE_COMMAND_FAILURE
        }
        onAnalytics(
            eventType,
            data.toCarKeyData().copy(transactionId = session?.getTransactionId())
        )
    }

    private fun onBLEStateChanged(bleState: CarKeyStatus) {
        val state = mapBleState(bleState)
        onConnectionStateChanged(state)
    }


    /** Report the network command failure (if a session is active). */
    private fun reportNetworkCommandFailure(command: CommandType, code: String? = null) {
        val session = this.session ?: return
        val cmd = command.toString()
        // elapsedRealtime is monotonic; a session started at 10000 and failing at 12500 reports
        // 2500 ms.
        val elapsed = SystemClock.elapsedRealtime() - session.getStartTime()
        onAnalytics(
            BleEventType.NETWORK_COMMAND_FAILURE,
            CarKeyData(
                command = cmd, timeSpent = elapsed, error = code, transactionId = session.getTransactionId()
            )
        )
    }

    private fun reportNetworkCommandSuccess(command: CommandType) {
        val session = this.session ?: return
        val cmd = command.toString()
        val elapsed = SystemClock.elapsedRealtime() - session.getStartTime()
        onAnalytics(
            BleEventType.NETWORK_COMMAND_SUCCESS,
            CarKeyData(command = cmd, timeSpent = elapsed, transactionId = session.getTransactionId())
        )
    }

    // -------------- Resolve Commands ------------------------//

    private fun sendBleCommand(
        command: CommandType,
        timeOutMs: Long,
        onCommandResult: (CommandResult) -> Unit
    ) {
        val mBluetoothAdapter = bluetoothManager.adapter
        // Verify BLE availability first.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled) {
            // With no session, the adapter check returns silently without calling onCommandResult.
            val session = this.session ?: return
            AppLogger.log("Bluetooth not enabled failure")
            // A failure only ends the command if the session already reports an error; otherwise
            // BLE is marked ERROR and the network result decides.
            if (session.isError()) {
                onCommandResult(CommandResult.FAILURE)
            } else {
                session.setBleStatus(ProgressStatus.ERROR)
            }
            return
        }

        // Execute BLE command via service.
        carKeyService?.apply {
            sendCarCommand(command, timeOutMs) { commandResult ->
                val session =
                    this@BleCarKeyController.session ?: return@sendCarCommand
                // Only act if the transaction hasn't completed yet.
                if (!session.isCompleted()) {
                    if (commandResult == CommandResult.SUCCESS) {
                        session.setBleStatus(ProgressStatus.COMPLETE)
                        onCommandResult(commandResult)
                        networkStrategy.release()
                        // Clearing the session makes any later network result return at its null
                        // check without invoking onCommandResult again.
                        this@BleCarKeyController.session = null
                        AppLogger.log("BLE Command success")
                    } else {
                        // BLE command failed, wait for network command (or error if both failed)
                        if (session.isError()) {
                            onCommandResult(CommandResult.FAILURE)
                            this@BleCarKeyController.session = null
                        } else {
                            session.setBleStatus(ProgressStatus.ERROR)
                        }

                        AppLogger.log("BLE Command Error")
                    }
                } else {
                    // Transaction already completed; ignore this result.
                    this@BleCarKeyController.session = null
                    AppLogger.log("Ignore BLE Result")
                }
            }
        } ?: run {
            // No BLE service bound; mark BLE as failed and let the network result decide.
            val session = this.session ?: return
            if (session.isError()) {
                onCommandResult(CommandResult.FAILURE)
                this.session = null
            } else {
                session.setBleStatus(ProgressStatus.ERROR)
            }
        }
    }

    private fun sendNetworkCommand(
        command: CommandType,
        timeOutMs: Long,
        onCommandResult: (CommandResult) -> Unit
    ) {
        networkStrategy.executeCommand(command, timeOutMs) { networkCommandResult ->
            val session =
                this@BleCarKeyController.session ?: return@executeCommand
            // Network result received
            if (!session.isCompleted()) {
                // Transaction not yet completed
                if (networkCommandResult == CommandResult.SUCCESS) {
                    session.setNetworkStatus(ProgressStatus.COMPLETE)
                    onCommandResult(networkCommandResult)
                    // Disconnect BLE immediately once network command succeeds.
                    carKeyService?.disconnect()
                    // Must run before the session is cleared, since the report returns early when
                    // no session is set.
                    reportNetworkCommandSuccess(command)
                    this@BleCarKeyController.session = null
                    AppLogger.log("Network Command Success")
                } else {
                    // Reported while the session is still set, because the failure branch below
                    // may clear it.
                    reportNetworkCommandFailure(command)

                    // Network command failed
                    // Wait for BLE (or error if both failed)
                    if (session.isError()) {
                        onCommandResult(CommandResult.FAILURE)
                        this@BleCarKeyController.session = null
                    } else {
                        session.setNetworkStatus(ProgressStatus.ERROR)
                    }

                    AppLogger.log("Network Command Error")
                }
            } else {
                // Transaction already completed; ignore this result.
                this@BleCarKeyController.session = null
                AppLogger.log("Ignore Network Result")
            }
        }
    }

    // ------------------ Executions ------------------------------//

    /** Clean up and stop all strategies for this trip. */
    override fun stop() {
        // Disconnect BLE
        val wasBindRequested = bindRequested
        bindRequested = false
        carKeyService?.resetListeners()
        // unbindService does not trigger onServiceDisconnected, so the bound flag and service
        // reference are reset here by hand.
        if (wasBindRequested || serviceBound) {
            serviceBound = false
            carKeyService = null
            context.unbindService(serviceConnection)
        }
        // Disconnect Network
        networkStrategy.stop()
    }

    /** Start monitoring state for this trip. */
    override fun start() {
        // Check BLE permissions and status
        val checkBlePermissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Runtime Bluetooth permissions exist from Android 12 (S); earlier versions are
                // treated as granted here.
                context.hasBluetoothPermissions()
            } else {
                true
            }
        val mBluetoothAdapter = bluetoothManager.adapter
        val isBleEnabled = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled
        // Returns without starting the network strategy either, so a device without BLE gets
        // neither channel.
        if (!checkBlePermissions || !isBleEnabled) {
            // BLE not ready: neither BLE nor network strategy is started.
            return
        }

        // Start BLE connections
        if (!bindRequested) {
            // Set before binding so repeated start calls bind only once; stop clears it to allow a
            // new bind.
            bindRequested = true
            val bleIntent = BluetoothCarKeyService.connectIntent(context, trip)
            // Starting the service as well as binding it keeps it running after unbind until it is
            // stopped separately.
            context.startService(bleIntent)
            context.bindService(bleIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        // Start the Network connection
        networkStrategy.start()
    }

    /**
     * Set external listeners (connection state, command events and analytics); a null listener becomes a no-op.
     */
    override fun setCallbacks(
        onConnectionStateChanged: ((ConnectionState) -> Unit)?,
        onCommandFinished: ((CarKeyEvent) -> Unit)?,
        onAnalytics: ((BleEventType, CarKeyData) -> Unit)?
    ) {
        // A null callback is replaced by a no-op so later invocations never need null checks.
        this.onConnectionStateChanged = onConnectionStateChanged ?: {}
        this.onCommandFinished = onCommandFinished ?: {}
        this.onAnalytics = onAnalytics ?: { _, _ -> }
    }

    /**
     * Execute a car key command with the given timeout.
     * The result of the command is delivered via onCommandResult; fails at once if a session is already running.
     */
    override fun executeCommand(
        commandType: CommandType,
        timeOutMs: Long,
        onCommandResult: (CommandResult) -> Unit
    ) {
        // Only one command at a time; the rejection leaves the running session untouched.
        if (session != null) {
            onCommandResult(CommandResult.FAILURE)
            return
        }
        // Start a new session
        session = BleTransaction(SystemClock.elapsedRealtime(), timeOutMs)

        // Start both network and BLE commands in parallel using separate helpers
        sendNetworkCommand(commandType, timeOutMs, onCommandResult)
        // Network is sent first, then BLE, and both race on the same session. The first SUCCESS
        // while the session is open delivers the result; a failure only ends the command once the
        // session already reports an error.
        sendBleCommand(commandType, timeOutMs, onCommandResult)
    }

    /** Clean up controller resources. */
    override fun release() {
        // Does not unbind the service or clear listeners; stop does that.
        networkStrategy.release()
        carKeyService?.disconnect()
    }
}
