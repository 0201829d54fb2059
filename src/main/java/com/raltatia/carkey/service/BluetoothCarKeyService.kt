/*
 * Hosts a car-key Bluetooth session inside an Android service. A connect intent carrying a trip
 * passes the trip's credential to the BLE controller, which reports status, errors and events back
 * through callbacks in this class. Each new status is stored in bleState, may shut the service
 * down, may refresh the foreground notification, and is then passed to the state listener a bound
 * client set. Bound clients reach this instance through LocalBinder, set listeners, and send lock
 * or unlock commands whose BLE result is mapped to success, failure or unauthorized.
 */
package com.raltatia.carkey.service

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import app.carkey.CommandResult
import app.carkey.CommandType

import app.ble2.AppBLEListener
import app.ble2.CommandResult as BleCommandResult
import app.ble2.CarBleController
import app.ble2.CarKeyStatus

import app.di2.PushNotificationHandler
import app.di2.SessionManager

import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.ble.models.BLEAnalyticsData
import com.raltatia.ble.models.BLEAnalyticsEvent
import com.raltatia.ble.models.BLEError
import com.raltatia.ble.models.CarCommand
import com.raltatia.ble.models.CommandArguments
import com.raltatia.network.swagger.model.extensions.connectBluetoothCredential

import logging.AppLogger
import javax.inject.Inject

/**
 *  BluetoothCarKeyService runs the BLE scan and connect operations on a
 *  Foreground Service.
 */

class BluetoothCarKeyService : BluetoothCarKeyServiceBase() {
    /**
     * Set by onBind and onRebind and cleared by onUnbind. Together with connectRequested, it
     * decides whether an early BLE status stops the service.
     */
    private var isBound = false // keep track if service is bound
    /**
     * Set only when a connect intent carries a usable trip, and cleared on every bind or rebind.
     */
    private var connectRequested = false // keep track if the connect action was called
    private val binder = LocalBinder()

    /**
     * Defaults to no-ops so callbacks can always be invoked. setListeners, resetListeners and
     * onUnbind put these back to no-ops.
     */
    private var stateListener: (CarKeyStatus) -> Unit = {}
    private var eventListener: (BLEAnalyticsEvent, BLEAnalyticsData) -> Unit = { _, _ -> }

    /**
     * Last status reported by the controller. It starts at INITIALIZED, so a connect intent calls
     * connect() only before any status change has arrived.
     */
    private var bleState: CarKeyStatus = CarKeyStatus.INITIALIZED

    @Inject lateinit var getaroundConnector: SessionManager
    @Inject lateinit var getaroundAppBLE: CarBleController

    /**
     * Statuses that map to null skip startForeground, so the notification already shown stays as
     * it is.
     */
    private fun notificationTextRes(status: CarKeyStatus): Int? = when (status) {
        CarKeyStatus.SCANNING -> R.string.notification_bluetooth_scanning
        CarKeyStatus.CONNECTING,
        CarKeyStatus.CONNECTED -> R.string.notification_bluetooth_connecting
        CarKeyStatus.RESERVATION_VALIDATED -> R.string.notification_bluetooth_connected
        else -> null
    }

    /**
     * Errors are only logged and are not forwarded to any listener.
     */
    private fun onBLEError(e: BLEError) {
        AppLogger.i(e.toString())
    }

    private fun onBLEEvent(event: BLEAnalyticsEvent, data: BLEAnalyticsData) {
        AppLogger.i(event.toString())
        eventListener(event, data)
    }

    @Suppress("NestedBlockDepth")
    private fun onBLEStatusChanged(status: CarKeyStatus) {
        // Repeated reports of the same status are dropped, so the notification and listeners react
        // once per change.
        if (bleState == status) return

        bleState = status

        when (status) {
            CarKeyStatus.DISABLED -> shutdownService()
            // Early statuses stop the service unless a client is bound or a connect was requested.
            // For example, after a bind then unbind with no new connect intent, a SCANNING report
            // stops it.
            CarKeyStatus.INITIALIZED,
            CarKeyStatus.SCANNING,
            CarKeyStatus.CONNECTING -> if (!connectRequested && !isBound) {
                // Nobody is bound and no connection was requested
                shutdownService()
            }
            else -> {
            }
        }

        // Notification id 200 is reused, so each status with text replaces the same notification.
        notificationTextRes(status)?.let {
            startForeground(
                200,
                PushNotificationHandler.buildNotification(this, getText(R.string.app_name), getText(it), null)
            )
        }

        stateListener(status)
    }

    /**
     * Disconnects BLE before leaving the foreground and stopping. onDestroy disconnects again.
     */
    private fun shutdownService() {
        getaroundAppBLE.disconnect()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Only cancels the controller's pending command. The BLE link and the service stay up.
     */
    fun disconnect() {
        getaroundAppBLE.cancelPendingCommand()
    }

    /**
     * Null arguments install no-ops. The current status is replayed at once, so a late client
     * still learns a state reached before it subscribed.
     */
    fun setListeners(
        newStateListener: ((CarKeyStatus) -> Unit)?,
        newEventListener: ((BLEAnalyticsEvent, BLEAnalyticsData) -> Unit)?
    ) {
        stateListener = newStateListener ?: {}
        eventListener = newEventListener ?: { _, _ -> }
        // in case state has already changed before we set listeners
        stateListener(bleState)
    }

    fun resetListeners() {
        AppLogger.i("reset")
        stateListener = {}
        eventListener = { _, _ -> }
    }

    /**
     * Without a user id, the command is never sent and the callback gets UNAUTHORIZED
     * synchronously. Otherwise the result arrives through the controller's callback, where only
     * CommandSuccess maps to SUCCESS and every other result maps to FAILURE.
     */
    fun sendCarCommand(commandType: CommandType, startTimeMillis: Long, onCommandResult: (CommandResult) -> Unit) {
        val carCommand = when (commandType) {
            CommandType.UNLOCK -> CarCommand.UNLOCK
            CommandType.LOCK -> CarCommand.LOCK
        }

        if (getaroundConnector.userId == null) {
            onCommandResult(CommandResult.UNAUTHORIZED)
            return
        }
        val arguments = CommandArguments(startTimeMillis, getaroundConnector.userId!!)

        getaroundAppBLE.sendCommand(carCommand, arguments) { bleCommandResult ->
            when (bleCommandResult) {
                is BleCommandResult.CommandSuccess -> {
                    onCommandResult(CommandResult.SUCCESS)
                }
                else -> {
                    onCommandResult(CommandResult.FAILURE)
                }
            }
        }
    }

    /**
     * A connect intent needs a trip with a non-blank id and a credential. Without them, the
     * service stops only if no status has been reported yet. Any unrecognised or missing action
     * stops the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.i("onStartCommand: ${intent?.action}")

        when (intent?.action) {
            ACTION_CONNECT -> {
                val trip: Trip? = intent.getParcelableExtra(KEY_TRIP)
                val credential = trip?.connectBluetoothCredential
                val tripId = trip?.id
                if (!tripId.isNullOrBlank() && credential != null) {
                    connectRequested = true
                    // Runs on every valid connect intent and routes the controller's callbacks to
                    // this instance's handlers.
                    getaroundAppBLE.initialize(
                        credential,
                        appBLEListener = AppBLEListener(
                            onCarKeyStatusChanged = ::onBLEStatusChanged,
                            onBLEError = ::onBLEError,
                            onEvent = ::onBLEEvent
                        )
                    )
                    // ensure that is started
                    if (bleState == CarKeyStatus.INITIALIZED) getaroundAppBLE.connect()
                } else {
                    if (bleState == CarKeyStatus.INITIALIZED) shutdownService()
                }
            }
            ACTION_DISCONNECT_IF_NOT_CONNECTED -> {
                // Keeps the service only once the reservation is validated. Any other status,
                // including CONNECTED, stops it.
                if (bleState != CarKeyStatus.RESERVATION_VALIDATED) {
                    shutdownService()
                }
            }
            else -> {
                shutdownService()
            }
        }

        // Set the mode to make sure the service restarts if killed
        return START_STICKY
    }

    /**
     * Binding clears connectRequested, so from then on the service survives early statuses only
     * while a client stays bound.
     */
    override fun onBind(intent: Intent?): IBinder {
        isBound = true
        connectRequested = false

        return binder
    }

    /**
     * Dropping the listeners avoids calling into a client that has gone. Returning true makes the
     * system call onRebind when a client binds again.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        isBound = false

        stateListener = {}
        eventListener = { _, _ -> }

        return true
    }

    /**
     * Mirrors onBind, so a rebinding client leaves the flags in the same state.
     */
    override fun onRebind(intent: Intent?) {
        isBound = true
        connectRequested = false
    }

    override fun onDestroy() {
        getaroundAppBLE.disconnect()
        super.onDestroy()
    }

    /**
     * Lets clients bound in the same process get this instance directly and call its public
     * methods.
     */
    inner class LocalBinder : Binder() {
        fun getService(): BluetoothCarKeyService = this@BluetoothCarKeyService
    }

    companion object {
        private const val ACTION_CONNECT = "com.raltatia.action.CONNECT"
        private const val ACTION_DISCONNECT_IF_NOT_CONNECTED =
            "com.raltatia.action.DISCONNECT_IF_NOT_CONNECTED"
        /**
         * Not matched by name in onStartCommand. It falls into the else branch, which shuts the
         * service down.
         */
        private const val ACTION_DISCONNECT = "com.raltatia.action.DISCONNECT"
        private const val KEY_TRIP = "com.raltatia.extra.KEY_TRIP"

        /**
         * The action constants are private, so callers start the service through these intent
         * builders.
         */
        fun connectIntent(context: Context, trip: Trip) =
            Intent(context, BluetoothCarKeyService::class.java).apply {
                action = ACTION_CONNECT
                putExtra(KEY_TRIP, trip)
            }

        fun disconnectIfNotConnectedIntent(context: Context) =
            Intent(context, BluetoothCarKeyService::class.java).apply {
                action = ACTION_DISCONNECT_IF_NOT_CONNECTED
            }

        fun disconnectIntent(context: Context) =
            Intent(context, BluetoothCarKeyService::class.java).apply {
                action = ACTION_DISCONNECT
            }
    }
}
