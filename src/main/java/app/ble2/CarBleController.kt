/*
 * Drives one car-key BLE session. connect() checks the environment, may wait until the
 * credential's start time, then scans for the credential's device. The connection listener opens
 * the link when the device is found and sends a handshake once connected. A reservation ack moves
 * the status to RESERVATION_VALIDATED and sends any command waiting in the single pendingCommand
 * slot. Commands and stats requests pass canSendCommand, get an odd token, and are sent at once
 * with a 2000 ms reply timeout or held up to 5000 ms for validation. Acks, nacks, errors and
 * timeouts resolve or fail that slot, and outcomes go to BleAnalytics and the app listener.
 */
package app.ble2

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.SystemClock

import app.ble.packet.BlePacketTransceiver
import app.ble.session.Base64Util
import app.ble.session.BleAnalytics
import app.ble.session.JsonCodec
import app.ble.session.SessionCipher

import app.ble2.CommandResult.CommandFailure
import app.ble2.CommandResult.CommandSuccess

import bluetooth.hasBleFeature
import bluetooth.hasBluetoothPermissions
import bluetooth.hasLocationPermission

import com.raltatia.ble.models.BLEError
import com.raltatia.ble.models.BLEError.AlreadyConnectingOrConnected
import com.raltatia.ble.models.BLEError.BleNotSupported
import com.raltatia.ble.models.BLEError.BluetoothNotEnabled
import com.raltatia.ble.models.BLEError.BluetoothPermissionDenied
import com.raltatia.ble.models.BLEError.CommandAlreadyPending
import com.raltatia.ble.models.BLEError.CommandTimeout
import com.raltatia.ble.models.BLEError.MissingBluetoothCredential
import com.raltatia.ble.models.BLEError.PendingCommandTimeout
import com.raltatia.ble.models.BLEError.PeripheralError
import com.raltatia.ble.models.BLEState
import com.raltatia.ble.models.CarCommand
import com.raltatia.ble.models.CommandAck
import com.raltatia.ble.models.CommandArguments
import com.raltatia.ble.models.CommandContext
import com.raltatia.ble.models.CommandStatus
import com.raltatia.ble.models.DebugReservation
import com.raltatia.ble.models.DefaultCommandContext
import com.raltatia.ble.models.InstallerCommandAck
import com.raltatia.ble.models.InstallerCommandContext
import com.raltatia.ble.models.InternalCommandArguments
import com.raltatia.ble.models.NAck
import com.raltatia.ble.models.ReservationAck
import com.raltatia.ble.models.StatsAck
import com.raltatia.ble.models.StatsRequestContext

import logging.Logger2

class CarBleController(private val context: Context) {
    /**
     * Set only by connect() once its checks pass, and cleared only by disconnect(). While it is
     * true, every further connect() call is rejected as AlreadyConnectingOrConnected.
     */
    private var connecting = false
    /**
     * Single command slot: at most one command, stats or installer request is in flight or waiting
     * for reservation. canSendCommand rejects new ones with CommandAlreadyPending until an ack,
     * nack, error, timeout or cancel clears it.
     */
    private var pendingCommand: CommandContext? = null
    /**
     * Receives the credential in storeCredential and is shared with the command sender.
     */
    private val credentialStore = SessionCipher(Base64Util())
    private val bleConnection = BleConnection(context, createConnectionListener())
    /**
     * Construction order matters: the transceiver wraps bleConnection and the sender writes
     * through the transceiver, so each must exist before the next.
     */
    private val connectionWrapper = BlePacketTransceiver(bleConnection)
    private val commandSender = BleCommandSender(connectionWrapper, createSenderListener(), credentialStore, Base64Util())
    private val bluetoothManager =
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    /**
     * Default instance until initialize() replaces it. Status, error, RSSI and log callbacks all
     * go to whichever listener is current.
     */
    private var listener = AppBLEListener()

    private var initialized = true
    /**
     * Computed at construction: DISABLED when BLE is unusable, otherwise INITIALIZED. Afterwards
     * it follows BLE state changes and reservation validation.
     */
    private var state = if (computeInitialState()) CarKeyStatus.DISABLED else CarKeyStatus.INITIALIZED
    private var credential: ConnectBluetoothCredential? = null
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the controller, so
     * both timeouts and the deferred connect run there.
     */
    private val handler = Handler()

    private var tokenSeed = 1
    /**
     * Returns the current seed, then advances it by 2, giving tokens 1, 3, 5 and so on. A nack's
     * token is compared with the pending command's token.
     */
    private fun nextToken(): Int = tokenSeed.also { tokenSeed += 2 }

    /**
     * Attached to every analytics event, and reset to 0 on CONNECTING or IDLE.
     */
    private var sessionId: Int = 0
    /**
     * elapsedRealtime when the scan started. It is consumed and cleared by the first connect
     * success or failure, so each attempt is tracked once.
     */
    private var connectStartTime: Long? = null
    /**
     * elapsedRealtime when the handshake was sent. It times the reservation result and is then
     * cleared.
     */
    private var commandSentTime: Long? = null

    private val statsLogger = BleAnalytics()

    private fun createConnectionListener(): BleConnection.ConnectionListener =
        object : BleConnection.ConnectionListener {
            override fun onStateChanged(bleState: BLEState) {
                when (bleState) {
                    BLEState.CONNECTED -> {
                        // Success is logged only if a scan start was recorded, and then the timer
                        // is cleared.
                        connectStartTime?.let { statsLogger.trackConnectSuccess(sessionId, it) }
                        connectStartTime = null
                        // The handshake needs the stored credential. Without one, the app gets
                        // MissingBluetoothCredential and no handshake is sent, though the status
                        // below still changes.
                        credential?.let {
                            commandSentTime = SystemClock.elapsedRealtime()
                            commandSender.sendHandshake()
                        } ?: listener.onBLEError(MissingBluetoothCredential)
                    }
                    BLEState.CONNECTING, BLEState.IDLE -> {
                        sessionId = 0
                    }
                    // Scanning found the device, so the link is opened here. The later CONNECTED
                    // callback starts the handshake.
                    BLEState.DEVICE_FOUND -> bleConnection.connect()
                    else -> {}
                }
                // Runs after the branch, so for CONNECTED the handshake is already sent before the
                // status changes. Any later BLE state overwrites RESERVATION_VALIDATED.
                state = bleState.toCarKeyStatus()
                listener.onCarKeyStatusChanged(state)
            }

            override fun onFailure(error: BLEError) {
                // Only closes the connect-timing record. Unlike onError, it does not touch the
                // pending command or the app listener.
                connectStartTime?.let { statsLogger.trackConnectFailure(sessionId, it, error) }
                connectStartTime = null
            }

            override fun onError(error: BLEError) {
                // The command is failed before the app hears the error, so the command's callback
                // fires first.
                failPendingCommand(error)
                listener.onBLEError(error)
            }

            override fun onRssi(rssi: Int) {
                listener.onRssiReceived(rssi)
            }
            override fun onLog(log: String) {
                listener.onDebugLog(log)
            }
        }

    private fun createSenderListener() =
        object : BleCommandSender.CommandResultListener {
            override fun onError(bleError: BLEError) {
                failPendingCommand(bleError)
                listener.onBLEError(bleError)
            }

            override fun onStatsAck(statsAck: StatsAck) {
                // Clears every queued runnable on the handler, including both timeouts and a
                // deferred connect.
                handler.removeCallbacksAndMessages(null)
                // Only a StatsRequestContext receives the stats. Any other slot content is just
                // logged, and the slot is cleared either way without calling its callback.
                when (val context = pendingCommand) {
                    is StatsRequestContext -> {
                        context.onCommandResult(CommandSuccess(statsAck.stats))
                        statsLogger.trackCommandSuccess(sessionId, context.startTime, statsAck.type)
                    }
                    null -> Logger2.d("Unknown command context. Received null")
                    else -> Logger2.d("Unknown command context. Received $context")
                }
                pendingCommand = null
            }

            override fun onReservationAck(reservationAck: ReservationAck) {
                // A reservation ack validates the session and may send a waiting command.
                onReservationValidated()
                listener.onDebugLog("Reservation validated type: ${reservationAck.type} " +
                        "token:${reservationAck.tokenId}")
            }

            override fun onCommandAck(commandAck: CommandAck) {
                handler.removeCallbacksAndMessages(null)
                when (val context = pendingCommand) {
                    is DefaultCommandContext -> if (commandAck.command.contains(context.carCommand)) {
                        context.onCommandResult(CommandSuccess())
                        statsLogger.trackCommandSuccess(
                            sessionId,
                            context.startTime,
                            context.carCommand.toString()
                        )
                    }
                    null -> Logger2.d("Unknown command context. Received null")
                    else -> Logger2.d("Unknown command context. Received $context")
                }
                pendingCommand = null
                listener.onDebugLog(JsonCodec.toJson(commandAck))
            }

            override fun onInstallerCommandAck(installerCommandAck: InstallerCommandAck) {
                handler.removeCallbacksAndMessages(null)
                when (val context = pendingCommand) {
                    is InstallerCommandContext -> if (installerCommandAck.command == context.installerCommandType) {
                        context.onCommandResult(CommandSuccess(installerCommandAck.info))
                        statsLogger.trackCommandSuccess(
                            sessionId,
                            context.startTime,
                            installerCommandAck.type
                        )
                    }
                    null -> Logger2.d("Unknown command context. Received null")
                    else -> Logger2.d("Unknown command context. Received $context")
                }
                pendingCommand = null
                listener.onDebugLog(JsonCodec.toJson(installerCommandAck))
            }

            override fun onNack(errorAck: NAck) {
                val sequence = credential?.sequence
                when {
                    // A nack carrying the credential's sequence refers to the handshake, so it is
                    // logged as a reservation failure. This branch wins even if the token also
                    // matches.
                    sequence != null && sequence == errorAck.sequence -> {
                        commandSentTime?.let { statsLogger.trackReservationFailure(sessionId, it, errorAck.toString()) }
                        commandSentTime = null
                    }
                    // Otherwise, a nack whose non-null token equals the pending command's token
                    // fails that command with the peripheral's message. A null token never
                    // matches.
                    errorAck.token != null && pendingCommand?.commandArguments?.token == errorAck.token ->
                        failPendingCommand(PeripheralError(errorAck.message))
                }
                // Every nack is logged to the app, whether or not it matched.
                listener.onDebugLog(JsonCodec.toJson(errorAck))
            }

        }

    fun requestStats(onCommandResult: Function1<CommandResult, Unit>) {
        if (canSendCommand("stats", onCommandResult)) {
            // Stats carry only a fresh token, with no transaction or user id.
            val statsContext = StatsRequestContext(InternalCommandArguments(token = nextToken()),
                    onCommandResult, SystemClock.elapsedRealtime())
            pendingCommand = statsContext
            // Already validated: mark it SENDING, allow 2000 ms for the reply, and send. Otherwise
            // wait up to 5000 ms for onReservationValidated to send it.
            if (state == CarKeyStatus.RESERVATION_VALIDATED) {
                when (val commandContext = statsContext) {
                    is StatsRequestContext -> {
                        commandContext.status = CommandStatus.SENDING
                        handler.postDelayed(commandTimeoutTask, 2000)
                        commandSender.requestFuelStats(commandContext.commandArguments)
                    }
                }
            } else handler.postDelayed(pendingCommandTimeoutTask, 5000)
        }
    }

    /**
     * This reports the failure, then invokes the callback, then frees the slot. It cancels the
     * pending and command timeouts, but no other handler callbacks.
     */
    private fun failPendingCommand(error: BLEError) {
        handler.removeCallbacks(pendingCommandTimeoutTask)
        handler.removeCallbacks(commandTimeoutTask)
        // With an empty slot, only the timeouts are cancelled. The analytics label is the car
        // command's toString, the installer type's toString, or "STATS" for a stats request.
        pendingCommand?.let { command ->
            statsLogger.trackCommandFailure(sessionId, command.startTime, when (command) {
                    is DefaultCommandContext -> command.carCommand.toString()
                    is InstallerCommandContext -> command.installerCommandType.toString()
                    is StatsRequestContext -> "STATS"
                    else -> "UNKNOWN"
                },
                error
            )
            command.onCommandResult(CommandFailure(error))
        }
        pendingCommand = null
    }

    private fun canSendCommand(
        commandName: String,
        onCommandResult: Function1<CommandResult, Unit>
    ): Boolean {
        // Checks run in this order, and the first failure is logged without a duration and passed
        // to the callback. For example, with Bluetooth off and a command pending, the caller gets
        // BluetoothNotEnabled. Connection state is not checked, so a command can be queued while
        // disconnected.
        when {
            credential == null -> {
                statsLogger.trackCommandFailureNoDuration(sessionId, commandName,
                        MissingBluetoothCredential)
                onCommandResult(CommandFailure(MissingBluetoothCredential))
            }
            bluetoothManager.adapter?.isEnabled != true -> {
                statsLogger.trackCommandFailureNoDuration(sessionId, commandName,
                        BluetoothNotEnabled)
                onCommandResult(CommandFailure(BluetoothNotEnabled))
            }
            // From API 31 (S), the Bluetooth runtime permissions are required. Earlier versions
            // instead need location permission for BLE scanning.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    !context.hasBluetoothPermissions() -> {
                statsLogger.trackCommandFailureNoDuration(sessionId, commandName,
                        BluetoothPermissionDenied)
                onCommandResult(CommandFailure(BluetoothPermissionDenied))
            }
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                    !context.hasLocationPermission(
                    ) -> {
                statsLogger.trackCommandFailureNoDuration(sessionId, commandName,
                        BluetoothPermissionDenied)
                onCommandResult(CommandFailure(BluetoothPermissionDenied))
            }
            pendingCommand != null -> {
                statsLogger.trackCommandFailureNoDuration(sessionId, commandName,
                        CommandAlreadyPending)
                onCommandResult(CommandFailure(CommandAlreadyPending))
            }
            else -> return true
        }
        // Reached after any rejecting branch; only the else branch returns true.
        return false
    }

    // Returns true when BLE cannot be used (no feature, adapter off or missing permission).
    private fun computeInitialState(): Boolean {
        // The checks run in the order feature, adapter, permission. Any failure makes adapterReady
        // false and the result true (DISABLED).
        val adapterReady = when {
            !context.hasBleFeature() -> false
            bluetoothManager.adapter?.isEnabled != true -> false
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                    !context.hasLocationPermission(
                    ) -> false
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    !context.hasBluetoothPermissions(
                    ) -> false
            else -> true
        }
        return !adapterReady
    }

    private fun onReservationValidated() {
        // Drops all handler work, so the pending-command timeout no longer fires. A command sent
        // below posts a fresh reply timeout.
        handler.removeCallbacksAndMessages(null)
        state = CarKeyStatus.RESERVATION_VALIDATED
        listener.onCarKeyStatusChanged(state)
        commandSentTime?.let { statsLogger.trackReservationSuccess(sessionId, it) }
        commandSentTime = null
        // Only a command whose status is WAITING_FOR_CONNECTION is dispatched, through the sender
        // that matches its context type.
        pendingCommand?.let { command ->
            if (command.status == CommandStatus.WAITING_FOR_CONNECTION) {
                when (command) {
                    is DefaultCommandContext -> sendDefaultCommand(command)
                    is InstallerCommandContext -> sendInstallerCommand(command)
                    is StatsRequestContext -> sendStatsRequest(command)
                }
            }
        }
    }

    private fun onPendingCommandTimeout() {
        // The error carries the status at the moment of timeout, for example still CONNECTING if
        // the reservation never came.
        failPendingCommand(PendingCommandTimeout(state))
    }

    private fun onCommandTimeout() {
        failPendingCommand(CommandTimeout)
    }

    private fun connectDeferred() {
        // Runs from connectDelayedTask after the start-time wait. The credential is read again,
        // but connect()'s environment checks are not repeated.
        val credential = credential
        if (credential == null) {
            listener.onBLEError(MissingBluetoothCredential)
            return
        }

        // Timing starts here, after the wait, so the delay is not counted in the connect duration.
        connectStartTime = SystemClock.elapsedRealtime()
        bleConnection.startScan(credential.deviceName)
    }

    private fun sendDefaultCommand(commandContext: DefaultCommandContext) {
        commandContext.status = CommandStatus.SENDING
        handler.postDelayed(commandTimeoutTask, 2000)
        // Every command gets the 2000 ms reply timeout. LOCK goes out as a reservation command and
        // PING as a stats command. A command with no branch sends nothing, so it ends as
        // CommandTimeout.
        when (commandContext.carCommand) {
            CarCommand.LOCK -> commandSender.sendReservationCommand(commandContext.commandArguments)
            CarCommand.UNLOCK -> commandSender.sendUnlockAndEnableCommand(commandContext.commandArguments)
            CarCommand.PING -> commandSender.sendStatsCommand(commandContext.commandArguments)
            CarCommand.STARTER_ENABLE -> commandSender.sendStarterEnableCommand(commandContext.commandArguments)
            CarCommand.STARTER_DISABLE -> commandSender.sendStarterDisableCommand(
                commandContext.commandArguments
            )
            else -> {}
        }
    }

    private fun sendInstallerCommand(
        installerCommand: InstallerCommandContext
    ) {
        installerCommand.status = CommandStatus.SENDING
        // The reply timeout comes from the context instead of the fixed 2000 ms.
        handler.postDelayed(
            commandTimeoutTask,
            installerCommand.timeoutMilliseconds
        )
        commandSender.sendInstallerCommand(
            installerCommand.installerCommandType,
            installerCommand.commandArguments
        )
    }

    private fun sendStatsRequest(commandContext: StatsRequestContext) {
        // Same sending steps as requestStats' direct path; used when validation arrives after the
        // request.
        commandContext.status = CommandStatus.SENDING
        handler.postDelayed(commandTimeoutTask, 2000)
        commandSender.requestFuelStats(commandContext.commandArguments)
    }

    private fun storeCredential(bluetoothCredential: ConnectBluetoothCredential) {
        // The field and the cipher key store receive the same credential. A later initialize()
        // replaces both.
        credential = bluetoothCredential
        credentialStore.setKeyStore(bluetoothCredential)
    }

    fun sendCommand(
        command: CarCommand,
        commandArguments: CommandArguments,
        onCommandResult: Function1<CommandResult, Unit>
    ) {
        if (canSendCommand(command.toString(), onCommandResult)) {
            // The caller's transaction and user ids pass through, while the token is always
            // generated here.
            val internalCommandArguments = InternalCommandArguments(
                commandArguments.transactionId,
                commandArguments.userId,
                token = nextToken()
            )
            val newContext = DefaultCommandContext(
                command,
                internalCommandArguments,
                onCommandResult,
                SystemClock.elapsedRealtime()
            )
            pendingCommand = newContext
            // Same choice as requestStats: send now, or wait up to 5000 ms.
            if (state == CarKeyStatus.RESERVATION_VALIDATED) {
                when (val commandContext = newContext) {
                    is DefaultCommandContext -> sendDefaultCommand(commandContext)
                }
            } else handler.postDelayed(pendingCommandTimeoutTask, 5000)
        }
    }

    /**
     * Kept as fields so that removeCallbacks can cancel these exact instances.
     */
    private val pendingCommandTimeoutTask = Runnable { onPendingCommandTimeout() }
    private val commandTimeoutTask = Runnable { onCommandTimeout() }
    private val connectDelayedTask = Runnable { connectDeferred() }

    fun initialize(
        bluetoothCredential: ConnectBluetoothCredential,
        reservation: DebugReservation? = null,
        appBLEListener: AppBLEListener
    ) {
        // The debug reservation is attached before the credential reaches the cipher. Passing null
        // clears any earlier one.
        bluetoothCredential.debugReservation = reservation
        storeCredential(bluetoothCredential)
        listener = appBLEListener
        // Analytics events go to the new listener's onEvent.
        statsLogger.setListener(appBLEListener.onEvent)
        // Can only move the status to DISABLED. A controller already DISABLED stays so, even if
        // BLE has since become usable.
        if (computeInitialState()) state = CarKeyStatus.DISABLED
        // The new listener is told the current status straight away.
        appBLEListener.onCarKeyStatusChanged(state)
    }

    fun cancelPendingCommand() {
        // Unlike failPendingCommand, the slot is dropped silently, with no callback and no
        // analytics.
        handler.removeCallbacks(pendingCommandTimeoutTask)
        handler.removeCallbacks(commandTimeoutTask)
        pendingCommand = null
    }

    fun connect() {
        val credential = credential
        if (credential == null) {
            listener.onBLEError(MissingBluetoothCredential)
            return
        }

        // Each environment failure marks the status DISABLED without notifying the listener. It
        // leaves connecting false, so connect() can be called again.
        if (!context.hasBleFeature()) {
            statsLogger.trackConnectFailureNoDuration(BleNotSupported)
            state = CarKeyStatus.DISABLED
            return
        }
        if (bluetoothManager.adapter?.isEnabled != true) {
            statsLogger.trackConnectFailureNoDuration(BluetoothNotEnabled)
            state = CarKeyStatus.DISABLED
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !context.hasBluetoothPermissions()
        ) {
            statsLogger.trackConnectFailureNoDuration(BluetoothPermissionDenied)
            state = CarKeyStatus.DISABLED
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
            !context.hasLocationPermission()
        ) {
            statsLogger.trackConnectFailureNoDuration(BluetoothPermissionDenied)
            state = CarKeyStatus.DISABLED
            return
        }

        // In this class, only disconnect() clears connecting. A second connect() is refused until
        // then.
        if (connecting) {
            statsLogger.trackConnectFailureNoDuration(AlreadyConnectingOrConnected)
            return
        }
        if (bleConnection.isBusy()) {
            statsLogger.trackConnectFailureNoDuration(AlreadyConnectingOrConnected)
            return
        }
        connecting = true

        // Wait until the credential's start time before connecting.
        val delayMillis =
            credential.startTime?.let { System.currentTimeMillis().let { now -> if (now < it) it - now else 0 } }
                ?: 0
        // startTime is compared with wall-clock epoch milliseconds. With startTime 3000 ms ahead,
        // the scan is posted 3000 ms later; a past or null startTime gives 0 and the scan starts
        // now.
        if (delayMillis != 0L) {
            handler.postDelayed(connectDelayedTask, delayMillis)
            return
        }

        // A direct scan starts its timer here, while a deferred one starts it in connectDeferred.
        connectStartTime = SystemClock.elapsedRealtime()
        bleConnection.startScan(credential.deviceName)
    }

    fun disconnect() {
        // The status returns to INITIALIZED without a listener callback. The pending command is
        // dropped silently, the link is closed, and all handler work, including a deferred
        // connect, is removed.
        connecting = false
        state = CarKeyStatus.INITIALIZED
        cancelPendingCommand()
        bleConnection.close()
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
    }
}
