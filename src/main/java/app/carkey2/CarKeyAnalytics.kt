/*
 * Turns car key results and user taps into analytics events, each method building a property map
 * and passing it to the injected AnalyticsManager. The BLE methods share one pattern: CarKeyData
 * supplies timing, signal, command and error fields, the Car supplies its Bluetooth credential
 * fields, and the optional Location and GeoPoint give distance and accuracy. Strategy-aware
 * methods sort the passed CarKeyStrategy by its runtime type. Bluetooth and network state are read
 * from the system managers when each method runs, so they describe the device at tracking time.
 * The class keeps no state between calls, so the methods can be called in any order.
 */
package app.carkey2

import android.bluetooth.BluetoothManager
import android.location.Location
import android.net.ConnectivityManager
import app.ble.CarKeyData
import app.ble.packet.isConnected
import app.carkey.BleCarKeyStrategy
import app.carkey.CarKeyStrategy
import app.carkey3.CarKeyCommandExecutor
import app.ext.distanceBetween
import app.ext.isBluetoothEnabled
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import com.raltatia.network.swagger.model.extensions.location
import javax.inject.Inject

/**
 * Centralizes all analytics tracking for car key operations.
 *
 * This class handles:
 * - BLE command completion/failure events
 * - BLE connection events
 * - BLE reservation events
 * - Strategy usage tracking
 * - Network command tracking
 * - User action tracking
 */
class CarKeyAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val bluetoothManager: BluetoothManager,
    private val connectivityManager: ConnectivityManager,
) {
    companion object

    /**
     * Get strategy name for analytics
     */
    private fun getStrategyName(strategy: CarKeyStrategy?): String =
        when (strategy) {
            is BleCarKeyStrategy -> "ble"
            is CarKeyCommandExecutor -> "network"
            else -> "unknown"
        }

    // ===== BLE Command Events =====

    fun trackBleCommandCompleted(
        car: Car,
        location: Location?,
        point: GeoPoint?,
        carKeyData: CarKeyData
    ) {
        // Command events carry the widest set of BLE fields; connect and reservation events reuse
        // a subset, and each failed variant adds only "error". A car without a Bluetooth
        // credential still gets the "sequence" and "connect_id" keys, with null values.
        val props = buildMap {
            put("command", carKeyData.command)
            put("time_ms", carKeyData.timeSpent)
            put("rssi", carKeyData.rssi)
            put("transaction_id", carKeyData.transactionId)
            // Reachability and Bluetooth state are sampled now, when tracking runs, not when the
            // command itself started or finished.
            put("reachability", connectivityManager.isConnected)
            put("sequence", car.bluetoothCredential?.sequence)
            put("ble_enabled", bluetoothManager.isBluetoothEnabled())
            put("connect_id", car.bluetoothCredential?.advertising_id)
            // Distance is computed only when the user location is known; a missing GeoPoint still
            // calls distanceBetween, with a null target, instead of skipping it.
            put("distance", if (location != null) location.distanceBetween(point?.location) else null)
            put("user_loc_accuracy", location?.accuracy)
        }
        // The event name comes from AnalyticsEvent, so the completed and failed command events
        // differ only by name and the "error" key.
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_COMMAND_PROCESS_COMPLETED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    /**
     * Failure counterpart of trackBleCommandCompleted, with the same keys plus CarKeyData.error.
     */
    fun trackBleCommandFailed(
        car: Car,
        location: Location?,
        point: GeoPoint?,
        carKeyData: CarKeyData
    ) {
        val props = buildMap {
            put("command", carKeyData.command)
            put("time_ms", carKeyData.timeSpent)
            put("rssi", carKeyData.rssi)
            // "error" is the only key that is not in the completed command event.
            put("error", carKeyData.error)
            put("transaction_id", carKeyData.transactionId)
            put("reachability", connectivityManager.isConnected)
            put("sequence", car.bluetoothCredential?.sequence)
            put("ble_enabled", bluetoothManager.isBluetoothEnabled())
            put("connect_id", car.bluetoothCredential?.advertising_id)
            put("distance", if (location != null) location.distanceBetween(point?.location) else null)
            put("user_loc_accuracy", location?.accuracy)
        }
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_COMMAND_PROCESS_FAILED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    // ===== BLE Connection Events =====

    fun trackBleConnectCompleted(
        car: Car,
        location: Location?,
        point: GeoPoint?,
        carKeyData: CarKeyData
    ) {
        // Connect events leave out command, transaction id and sequence, and keep timing, signal,
        // device state, advertising id and location fields.
        val props = buildMap {
            put("time_ms", carKeyData.timeSpent)
            put("rssi", carKeyData.rssi)
            put("reachability", connectivityManager.isConnected)
            put("ble_enabled", bluetoothManager.isBluetoothEnabled())
            put("connect_id", car.bluetoothCredential?.advertising_id)
            put("distance", if (location != null) location.distanceBetween(point?.location) else null)
            put("user_loc_accuracy", location?.accuracy)
        }
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_CONNECT_PROCESS_COMPLETED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    /**
     * Same keys as trackBleConnectCompleted plus "error", sent under the connect failed event
     * name.
     */
    fun trackBleConnectFailed(
        car: Car,
        location: Location?,
        point: GeoPoint?,
        carKeyData: CarKeyData
    ) {
        val props = buildMap {
            put("time_ms", carKeyData.timeSpent)
            put("rssi", carKeyData.rssi)
            put("error", carKeyData.error)
            put("reachability", connectivityManager.isConnected)
            put("ble_enabled", bluetoothManager.isBluetoothEnabled())
            put("connect_id", car.bluetoothCredential?.advertising_id)
            put("distance", if (location != null) location.distanceBetween(point?.location) else null)
            put("user_loc_accuracy", location?.accuracy)
        }
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_CONNECT_PROCESS_FAILED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    // ===== BLE Reservation Events =====

    fun trackBleReservationCompleted(
        car: Car,
        location: Location?,
        point: GeoPoint?,
        carKeyData: CarKeyData
    ) {
        // Reservation events add the credential sequence to the connect fields but, unlike command
        // events, send no command or transaction id.
        val props = buildMap {
            put("time_ms", carKeyData.timeSpent)
            put("rssi", carKeyData.rssi)
            put("reachability", connectivityManager.isConnected)
            put("sequence", car.bluetoothCredential?.sequence)
            put("ble_enabled", bluetoothManager.isBluetoothEnabled())
            put("connect_id", car.bluetoothCredential?.advertising_id)
            put("distance", if (location != null) location.distanceBetween(point?.location) else null)
            put("user_loc_accuracy", location?.accuracy)
        }
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_RESERVATION_PROCESS_COMPLETED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    /**
     * Same keys as trackBleReservationCompleted plus "error", sent under the reservation failed
     * event name.
     */
    fun trackBleReservationFailed(
        car: Car,
        location: Location?,
        point: GeoPoint?,
        carKeyData: CarKeyData
    ) {
        val props = buildMap {
            put("time_ms", carKeyData.timeSpent)
            put("rssi", carKeyData.rssi)
            put("error", carKeyData.error)
            put("reachability", connectivityManager.isConnected)
            put("sequence", car.bluetoothCredential?.sequence)
            put("ble_enabled", bluetoothManager.isBluetoothEnabled())
            put("connect_id", car.bluetoothCredential?.advertising_id)
            put("distance", if (location != null) location.distanceBetween(point?.location) else null)
            put("user_loc_accuracy", location?.accuracy)
        }
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_RESERVATION_PROCESS_FAILED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    // ===== Strategy Events =====

    fun trackOwnerKeyCarAccess(carId: String, strategy: CarKeyStrategy?) {
        // This is the only caller of getStrategyName, so a null or unrecognised strategy is sent
        // as "unknown" and the event is still tracked. BleCarKeyStrategy is checked before
        // CarKeyCommandExecutor, so a BLE strategy gives "ble" and a plain executor gives
        // "network".
        val props = mapOf(
            "car_id" to carId,
            "strategy" to getStrategyName(strategy),
            "ble_enabled" to bluetoothManager.isBluetoothEnabled()
        )

        // This event goes through trackSegment, while every other method here uses track.
        analyticsManager.trackSegment(
            Trackable.Default(
                name = "Owner Key - Car Access",
                properties = props as Map<String, Any>
            )
        )
    }

    fun trackLockProcessStarted(carId: String, strategy: CarKeyStrategy?) {
        // "is_owner" is true on every call. "is_ble_trip" is true only for a BleCarKeyStrategy
        // instance, so a CarKeyCommandExecutor or a null strategy gives false.
        val props = mapOf(
            "car_id" to carId,
            "is_ble_trip" to (strategy is BleCarKeyStrategy),
            "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
            "is_owner" to true
        )
        analyticsManager.track(
            Trackable.Default(
                name = "Trips - Lock Process Started",
                properties = props as Map<String, Any>,
            ))
    }

    fun trackCellNetworkCommandCompleted(strategy: CarKeyStrategy?, carKeyData: CarKeyData) {
        // Cellular command events take no Car or location, so they carry no rssi, sequence,
        // advertising id, distance or accuracy. "is_ble_trip" records whether the caller's
        // strategy was a BleCarKeyStrategy.
        val props = mapOf(
            "command" to carKeyData.command,
            "time_ms" to carKeyData.timeSpent,
            "transaction_id" to carKeyData.transactionId,
            "reachability" to connectivityManager.isConnected,
            "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
            "is_ble_trip" to (strategy is BleCarKeyStrategy)
        )
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_COMPLETED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    fun trackCellNetworkCommandFailed(strategy: CarKeyStrategy?, carKeyData: CarKeyData) {
        // Same keys as trackCellNetworkCommandCompleted plus "error".
        val props = mapOf(
            "command" to carKeyData.command,
            "time_ms" to carKeyData.timeSpent,
            "transaction_id" to carKeyData.transactionId,
            "error" to carKeyData.error,
            "reachability" to connectivityManager.isConnected,
            "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
            "is_ble_trip" to (strategy is BleCarKeyStrategy)
        )
        analyticsManager.track(
            Trackable.Default(
                name = AnalyticsEvent.BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_FAILED.eventName,
                properties = props as Map<String, Any>,
            ))
    }

    // ===== User Action Events =====

    fun trackOwnerCallSupportTapped() {
        // No properties are passed, so the event carries only its name.
        analyticsManager.track(
            Trackable.Default(
                name = "Owner Key - Call Support Button Tapped",
            ))
    }

    fun trackLockButtonTapped(carId: String, strategy: CarKeyStrategy?) {
        // Same four properties as trackLockProcessStarted. The tap and the start of the process
        // are tracked as two separate events.
        val props = mapOf(
            "car_id" to carId,
            "is_ble_trip" to (strategy is BleCarKeyStrategy),
            "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
            "is_owner" to true
        )
        analyticsManager.track(
            Trackable.Default(
                name = "Trips - Lock Button Tapped",
                properties = props as Map<String, Any>,
            ))
    }

    fun trackRenterOfflineCallSupportTapped() {
        // No properties are passed, so the event carries only its name.
        analyticsManager.track(
            Trackable.Default(
                name = "Renter Car Key - Offline Call Support Button Tapped",
            ))
    }

    fun trackTurnOnBluetoothTapped() {
        // No properties are passed, so the event carries only its name.
        analyticsManager.track(
            Trackable.Default(
                name = "Owner Key - Turn On Bluetooth Button Tapped",
            ))
    }

    fun trackUnlockButtonTapped(carId: String, strategy: CarKeyStrategy?) {
        // Same properties as trackLockButtonTapped. Only the event name tells lock and unlock
        // apart.
        val props = mapOf(
            "car_id" to carId,
            "is_ble_trip" to (strategy is BleCarKeyStrategy),
            "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
            "is_owner" to true
        )
        analyticsManager.track(
            Trackable.Default(
                name = "Trips - Unlock Button Tapped",
                properties = props as Map<String, Any>,
            ))
    }

    fun trackUnlockProcessStarted(carId: String, strategy: CarKeyStrategy?) {
        // Same properties as trackLockProcessStarted, tracked under the unlock event name.
        val props = mapOf(
            "car_id" to carId,
            "is_ble_trip" to (strategy is BleCarKeyStrategy),
            "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
            "is_owner" to true
        )
        analyticsManager.track(
            Trackable.Default(
                name = "Trips - Unlock Process Started",
                properties = props as Map<String, Any>,
            ))
    }

}
