/*
 * Drives one GATT client connection to a device picked by name. It either reuses a device the
 * system already has connected or runs a low-latency scan filtered by that name, then connects and
 * works through a queue of GattOperation steps one at a time. Platform callbacks are reposted onto
 * bleHandler, a dedicated HandlerThread, so queue and state changes happen in order there, while
 * every listener call is posted to the main thread. kickQueue schedules runNextRequest, and each
 * GATT callback marks the matching current operation done or failed, then kicks the queue again.
 * Timeouts, reconnects and close all go through resetState, which drops the queue and restores the
 * default MTU.
 */
package app.ble2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import bluetooth.toUpperHex as toUpperHexWithColons
import app.ble2.GattStatusFormatter as GattStatus
import com.raltatia.ble.models.BLEError
import com.raltatia.ble.models.BLEState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import ble.gatt.operation.DiscoverServicesOperation
import ble.gatt.operation.EnableNotificationOperation
import ble.gatt.operation.GattOperation
import ble.gatt.operation.ReadRssiOperation
import ble.gatt.operation.RequestMtuOperation
import ble.gatt.operation.WritePacketsOperation
import ble.gatt.operation.hasPendingPackets
import logging.Logger2

/**
 * Manages the BLE connection to a single named device
 */
class BleConnection(private val context: Context, private val bleCentralCallback: ConnectionListener) {

    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Set by connect or reconnect, and replaced by the callback's instance on a successful
     * connection; runNextRequest does nothing while it is null.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Assigned by startScan when a matching device is already connected, or by onDeviceFound on
     * the first matching scan result; connect throws while it is null.
     */
    private var device: BluetoothDevice? = null

    //Handlers
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Started once per BleConnection and never quit here; queue work and reposted GATT callbacks
     * all run on this one thread, and removeCallbacksAndMessages(null) on it also cancels the
     * delayed RSSI poll.
     */
    private val bleHandler = Handler(HandlerThread("Vehicle BLE").apply { start() }.looper)

    /**
     * Volatile because it is written under the object lock on bleHandler and read by other
     * threads; it holds the operation whose GATT callback is awaited.
     */
    @Volatile
    private var currentRequest: GattOperation? = null
    /**
     * Written by setState from several threads; only isBusy reads it.
     */
    private var state = BLEState.IDLE
    /**
     * A concurrent queue, so enqueue can add from any thread while runNextRequest polls on
     * bleHandler; resetState empties it.
     */
    private val requestQueue: Queue<GattOperation> = ConcurrentLinkedQueue()

    /**
     * Fixed service, write, notify and descriptor UUIDs, reachable as BleConnection.serviceUuid
     * and so on through the companion named GattUuids.
     */
    companion object GattUuids {
        val serviceUuid: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
        val writeUuid: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
        val notifyUuid: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
        val descriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            "onConnectionStateChange status=${GattStatus.describeStatus(status)} state=${stateName(newState)}"
            bleHandler.post {
                when {
                    // Only a connected state with success status starts setup; the callback's gatt
                    // replaces the field so later operations run against the live client, and the
                    // scan stops because the device has been reached.
                    newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS -> {
                        this@BleConnection.gatt = gatt
                        gatt?.let { queueSetup() }
                        haltScan()
                    }
                    // A failed disconnect that close did not cause is retried; a clean one, or one
                    // after close, tears down, and resetConnection forgets the device only when
                    // closeRequested is set.
                    newState == BluetoothProfile.STATE_DISCONNECTED -> {
                        if (status != BluetoothGatt.GATT_SUCCESS && !closeRequested) {
                            reconnect()
                        } else {
                            resetConnection()
                        }
                    }
                }
                // Any non-success status is also reported, and notifyError posts IDLE as well,
                // whichever branch ran above.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    notifyError(BLEError.ConnectionError(status, newState))
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            "onServicesDiscovered status=${GattStatus.describeStatus(status)}"
            bleHandler.post {
                // handleServices only walks the discovered tree; the result handling below applies
                // only when the current request is a discovery.
                gatt?.let { handleServices(it) }
                (currentRequest as? DiscoverServicesOperation)?.let { request ->
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        request.markDone()
                        // isConnectedStep comes from the reconnecting flag in queueSetup: on a
                        // reconnect no MTU or notification step follows, so discovery alone
                        // finishes the connection.
                        if (request.isConnectedStep) {
                            setState(BLEState.CONNECTED)
                        }
                    } else {
                        notifyError(BLEError.ServiceDiscoveryFailed)
                        request.markStarted()
                    }
                }
                // Kicked on every outcome, even when no discovery was pending.
                kickQueue()
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            "onCharacteristicWrite status:${GattStatus.describeStatus(status)} value=${characteristic?.value?.toUpperHexWithColons()}"
            bleHandler.post {
                (currentRequest as? WritePacketsOperation)?.let { writePackages ->
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The written bytes are handed back so the operation can match them to
                        // what it sent; acknowledgePacket signals a mismatch with
                        // IllegalStateException, and the message text picks the reported error.
                        characteristic?.value?.let { rawPacket ->
                            try {
                                writePackages.acknowledgePacket(rawPacket)
                            } catch (ise:IllegalStateException) {
                                notifyFailure(
                                    when (ise.message) {
                                        "Index out of bounds" -> BLEError.IndexOutOfBound
                                        "Packets out of sync" -> BLEError.PacketOutOfSync
                                        else -> BLEError.Unknown
                                    }
                                )
                                writePackages.markStarted()
                            }
                        }
                    } else {
                        notifyFailure(BLEError.WriteCharacteristicFailed)
                        writePackages.markStarted()
                    }
                }
                kickQueue()
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            "onCharacteristicChanged characteristic=${characteristic?.uuid ?: ""} value=${characteristic?.value?.toUpperHexWithColons()}"
            "Returned value: ${characteristic?.value?.let { String(it) }}"
            // Posting through bleHandler before the main thread keeps notifications behind work
            // already queued on bleHandler; the value reaches only the ValueListener, not the
            // ConnectionListener.
            characteristic?.value?.let { rawPacket ->
                bleHandler.post {
                    mainHandler.post {
                        getCallback()?.onValueChanged(rawPacket)
                    }
                }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            "onDescriptorWrite status=${GattStatus.describeStatus( status )} descriptor=${descriptor?.uuid ?: "Unknown"}"
            bleHandler.post {
                (currentRequest as? EnableNotificationOperation)?.let { operation ->
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // On a fresh connection the descriptor write is the last setup step before
                        // RSSI polling, so success here marks the connection CONNECTED.
                        operation.markDone()
                        setState(BLEState.CONNECTED)
                    } else {
                        notifyError(BLEError.EnableNotificationFailed)
                        operation.markStarted()
                    }
                }
                kickQueue()
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            "onMtuChanged status=${GattStatus.describeStatus(status)} mtu=$mtu"
            bleHandler.post {
                // The reported mtu is stored and forwarded even when status is a failure.
                this@BleConnection.mtu = mtu
                getCallback()?.onMtuChanged(this@BleConnection.mtu)
                // If another operation is current, RequestMismatch is reported and the queue is
                // not kicked from here; with no current request nothing is reported.
                currentRequest?.let {
                    (it as? RequestMtuOperation)?.let { operation ->
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            operation.markDone()
                        } else {
                            notifyFailure(BLEError.MtuRequestFailed(status))
                            operation.markStarted()
                        }
                        kickQueue()
                    } ?: notifyFailure(BLEError.RequestMismatch)
                }
            }
        }

        override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
            "onReadRemoteRssi rssi=$rssi"
            bleHandler.post {
                // RSSI is posted whatever the status.
                postRssi(rssi)
                (currentRequest as? ReadRssiOperation)?.let {
                    operation -> operation.markDone()
                }
                // Polls again after 5000 ms. Setup reads RSSI once, and each answer queues the
                // next read, giving about one read every five seconds until
                // removeCallbacksAndMessages(null) on bleHandler drops the pending post.
                bleHandler.postDelayed({
                    gatt?.let {
                        // Reschedule rssi request
                        requestQueue.add(ReadRssiOperation())
                    }
                    kickQueue()
                }, 5000)
                kickQueue()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private val scanCallback = object: ScanCallback(){
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            result?.let {
                // Single results are wrapped in a list so both scan paths share onScanResults.
                onScanResults(listOf(it))
            }
        }

        override fun onScanFailed(errorCode: Int) {
            Logger2.d("onScanFailed error:$errorCode")
            // notifyError also moves the state to IDLE.
            notifyError(BLEError.ScanFailed(errorCode))
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            "onBatchScanResults size=${results?.size ?: 0}"
            results?.let {
                onScanResults(it)
            }
        }
    }

    /**
     * Receives connection state, errors, failures, RSSI and log text, always posted to the main
     * thread.
     */
    interface ConnectionListener {
        fun onStateChanged(state: BLEState)
        fun onError(error: BLEError)
        fun onFailure(error: BLEError)
        fun onRssi(rssi: Int)
        fun onLog(log: String)
    }

    /**
     * Receives notified packets and MTU changes; it is held apart from the ConnectionListener and
     * can be swapped with setCallback.
     */
    interface ValueListener {
        fun onValueChanged(packet: ByteArray)
        fun onMtuChanged(mtu: Int)
    }

    /**
     * Posted on mainHandler by scheduleTimeout and removed by queueSetup or reconnect, so it fires
     * only when no connection completes within 15 seconds.
     */
    private val timeoutRunnable = Runnable {
        onConnectTimeout( )
    }

    private var deviceName: String? = null
    /**
     * True when the device came from the system's connected list; queueSetup reads it and then
     * clears it.
     */
    private var reconnecting = false

    /**
     * Reuses an already connected device with the given name, or scans for it
     */
    fun startScan(deviceName: String) {
        this.deviceName = deviceName
        setState(BLEState.SCANNING)
        // Device already connected to the system
        val connectedDevice = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
        for (device in connectedDevice) {
            // Matches by exact name; the first connected GATT device with that name is reused and
            // connected at once, and no scan starts.
            if (this.deviceName == device.name) {
                bleCentralCallback.onLog("Reconnect to ${device.name}")
                this.device = device
                reconnecting = true
                connect()
                return
            }
        }
        // Scan for the named device
        bluetoothManager.adapter?.bluetoothLeScanner?.startScan(
            listOf(ScanFilter.Builder().setDeviceName(this.deviceName).build()),
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            scanCallback
        )
    }

    /**
     * Adds from any thread; the request runs later on bleHandler, and nothing starts while gatt is
     * null.
     */
    fun enqueue(request: GattOperation) {
        requestQueue.add(request)
        kickQueue()
    }

    /**
     * Shares the object lock with runNextRequest, so clearing cannot interleave with a queue step.
     */
    @Synchronized
    private fun resetState() {
        currentRequest = null
        requestQueue.clear()
        mtu = 23 // default mtu
        getCallback()?.onMtuChanged(mtu)
    }

    /**
     * Need to remember so I can close the connection later
     * after I disconnect
     */
    private var closeRequested = false

    /**
     * closeRequested must be set before resetConnection, which reads it to close the gatt and
     * forget the device, and then clears it.
     */
    fun close() {
        closeRequested = true
        haltScan()
        resetConnection()
    }

    fun connect() {
        // While Bluetooth is off, no connection is attempted and only the error is reported.
        if (!bluetoothManager.adapter.isEnabled) {
            notifyError(BLEError.BluetoothNotEnabled)
            return
        }
        setState(BLEState.CONNECTING)
        val device = this.device ?: throw IllegalStateException("Missing bluetooth device")
        // Closes any earlier client before opening a new one; autoConnect is false, and the
        // attempt is guarded by the 15 second timeout.
        gatt?.close()
        gatt = device.connectGatt(context, false, gattCallback)
        scheduleTimeout()
    }

    /**
     * Runs on the main thread. It reports the timeout and tears down the attempt without
     * forgetting the device, then retries, so an unresponsive device is retried every 15 seconds
     * while Bluetooth stays on.
     */
    private fun onConnectTimeout() {
        notifyLog("Timeout: ${currentTime()}")
        notifyError(BLEError.ConnectTimeout)
        disconnectGatt()
        reconnect()
    }

    private fun failCurrentRequest() {
        // Each request type maps to its own report; a ReadRssiOperation that fails to start goes
        // to markStarted with no report.
        currentRequest?.markStarted()
            when (currentRequest) {
            is WritePacketsOperation -> notifyFailure(BLEError.WriteCharacteristicFailed)
            is EnableNotificationOperation -> notifyError(BLEError.EnableNotificationFailed)
            is DiscoverServicesOperation -> notifyError(BLEError.ServiceDiscoveryFailed)
            is RequestMtuOperation -> notifyFailure(BLEError.MtuRequestFailed(257))
        }
    }

    private fun reconnect() {
        // Drops every pending bleHandler task, including queued kicks and the delayed RSSI poll,
        // and any armed timeout, before retrying.
        bleHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacks(timeoutRunnable)
        if (!bluetoothManager.adapter.isEnabled) {
            notifyError(BLEError.BluetoothNotEnabled)
            return
        }
        notifyLog("Retry connecting: ${currentTime()}")
        setState(BLEState.CONNECTING)
        // An existing client is reconnected in place; a new one is opened from device only when
        // none exists, and if both are null no timeout is armed.
        gatt = gatt?.apply{connect()} ?: device?.connectGatt(context,false, gattCallback)
        gatt?.let {
            scheduleTimeout()
        }
    }

    private fun currentTime(): String {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val date = Date(elapsedRealtime)
        val df = SimpleDateFormat("HH:mm:ss")
        return df.format(date)
    }

    private fun queueSetup() {
        // Runs on bleHandler once connected; cancelling the timeout first keeps it from tearing
        // down a link that is now up.
        mainHandler.removeCallbacks(timeoutRunnable)
        // The order is discovery, then MTU and notification on a fresh connection, then RSSI; on a
        // reconnect only discovery and RSSI are queued.
        requestQueue.add(DiscoverServicesOperation(reconnecting))
        if (!reconnecting) {
            requestQueue.add(RequestMtuOperation())
            requestQueue.add(EnableNotificationOperation())
        }
        reconnecting = false
        requestQueue.add(ReadRssiOperation())
        kickQueue()
    }

    private fun onDeviceFound(result: ScanResult) {
        // Only the first matching result is kept; later results leave the device and state
        // unchanged.
        if (device != null) {
            return
        }
        device = result.device
        "Address:${result.device.address}"
        "Name:${result.device.name}"
        // No connection starts here; connect later uses the device stored above.
        setState(BLEState.DEVICE_FOUND)
        postRssi(result.rssi)
    }

    /**
     * Pending work and the queue are cleared on the caller's thread right after the disconnect
     * request. The client is closed only when close was requested; otherwise it stays for
     * reconnect to reuse.
     */
    private fun disconnectGatt() {
        // This will trigger onConnectionStateChange
        gatt?.disconnect()
        bleHandler.removeCallbacksAndMessages(null)
        resetState()
        if (closeRequested) {
            gatt?.close()
        }
        setState(BLEState.IDLE)
    }

    private var mtu = 23

    /**
     * Every active state counts as busy, CONNECTED included; IDLE and any state not listed return
     * false.
     */
    fun isBusy(): Boolean {
        return when (state) {
            BLEState.SCANNING,
            BLEState.DEVICE_FOUND,
            BLEState.CONNECTING,
            BLEState.REQUESTING_MTU,
            BLEState.DISCOVERING,
            BLEState.ENABLING_NOTIFICATION,
            BLEState.CONNECTED -> true
            else -> false
        }
    }

    private var valueListener: ValueListener? = null

    fun setCallback(callback: ValueListener?) {
        this.valueListener = callback
    }

    fun getCallback(): ValueListener? {
        return valueListener
    }

    /**
     * Runs the next queued BLE request if no other active request
     */
    @Synchronized
    private fun runNextRequest() {
        gatt?.let{
            // A done request is cleared. An unfinished one blocks the queue unless it still has
            // pending packets, in which case control falls through and execute is called again to
            // send the next packet.
            currentRequest?.let { request ->
                // An unfinished request keeps waiting unless it has more packets to send
                if (request.isDone) {
                    currentRequest = null
                } else if (!request.hasPendingPackets()) {
                    return
                }
            }
            // Only one request is outstanding at a time; poll takes the oldest entry.
            if (currentRequest == null && requestQueue.isNotEmpty()) {
                currentRequest = requestQueue.poll()
            }
            currentRequest?.let { request ->
                when (request) {
                    is DiscoverServicesOperation -> {
                        setState(BLEState.DISCOVERING)
                    }
                    is EnableNotificationOperation -> {
                        setState(BLEState.ENABLING_NOTIFICATION)
                    }
                    is RequestMtuOperation -> {
                        // An MTU above the default of 23 counts as already negotiated. For
                        // example, after onMtuChanged reports 185, a later RequestMtuOperation is
                        // marked done without sending any request.
                        if (mtu > 23 ) {
                            notifyLog("Skipping MtuRequest")
                            request.markDone()
                            kickQueue()
                            return
                        } else {
                            setState(BLEState.REQUESTING_MTU)
                        }
                    }
                }
                // Fail the request if it could not be started
                if (gatt?.let { currentGatt -> request.execute(currentGatt) } != true) {
                    // A false or missing result from execute is reported through
                    // failCurrentRequest, and the queue is kicked again.
                    failCurrentRequest()
                    kickQueue()
                }
            }
        }
    }

    private fun notifyLog(log: String) {
        mainHandler.post { bleCentralCallback.onLog(log) }
    }

    private fun postRssi(rssi: Int) {
        mainHandler.post { bleCentralCallback.onRssi(rssi) }
    }

    private fun scheduleTimeout() {
        // A 15 second window for a connection attempt; removeCallbacks drops every pending copy of
        // the runnable.
        mainHandler.postDelayed(timeoutRunnable,15_000)
    }

    private fun logScanResults( results: List<ScanResult>){
        results.forEach { result ->
            "Result deviceName:${result.scanRecord?.deviceName} address:${result.device?.address} rssi:${result.rssi}"
        }
    }

    private fun onScanResults(results: List<ScanResult>) {
        // Matches the advertised name in the scan record exactly and with case; when nothing
        // matches, the results are only formatted.
        results.firstOrNull {
            it.scanRecord?.deviceName == deviceName
        }?.let {
            onDeviceFound(it)
            return
        }
        logScanResults(results)
    }

    /**
     * The field changes at once, but listeners hear of it later on the main thread, in posting
     * order.
     */
    private fun setState(newState: BLEState) {
        state = newState
        mainHandler.post {
            bleCentralCallback.onStateChanged(newState)
        }
    }

    /**
     * Always defers, so a caller on bleHandler finishes its own step before the next request runs.
     */
    private fun kickQueue() {
        bleHandler.post {
            runNextRequest()
        }
    }

    private fun notifyFailure(error: BLEError) {
        mainHandler.post { bleCentralCallback.onFailure(error) }
    }

    /**
     * Gatt, device and name are forgotten only after close; a plain disconnect keeps them so
     * reconnect can reuse them.
     */
    private fun resetConnection() {
        setState(BLEState.IDLE)
        bleHandler.removeCallbacksAndMessages(null)
        resetState()
        if (closeRequested) {
            closeRequested = false
            gatt?.close()
            gatt = null
            deviceName = null
            device = null
        }
    }

    /**
     * Every error also resets the reported state to IDLE before the listener hears of it.
     */
    private fun notifyError(error: BLEError) {
        setState(BLEState.IDLE)
        mainHandler.post { bleCentralCallback.onError(error) }
    }

    private fun haltScan() {
        bluetoothManager.adapter?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    /**
     * Friendly name of a connection state
     */
    private fun stateName(state: Int): String {
        // Any other value, such as a connecting state, maps to Unknown.
        return when(state) {
            BluetoothProfile.STATE_CONNECTED  -> "Connected"
            BluetoothProfile.STATE_DISCONNECTED  -> "Disconnected"
            else -> "Unknown"
        }
    }

    private fun handleServices(gatt: BluetoothGatt) {
        logServices(gatt)
    }

    private fun logServices(gatt: BluetoothGatt){
        // Touches only the service and characteristic UUIDs and keeps nothing.
        gatt.services?.let { services ->
            for (service in services) {
                service.uuid.toString()
                service.characteristics?.let { characteristics ->
                    for (characteristic in characteristics) {
                        characteristic.uuid.toString()
                    }
                }
            }
        }
    }
}
