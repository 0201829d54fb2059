/*
 * Reports Bluetooth car-key analytics: each public method builds a property map from its arguments
 * plus live device state and passes it to AnalyticsManager under a fixed event or screen name.
 * Command, connect and reservation outcomes each come as a completed and a failed pair. The failed
 * method sends the same keys as its completed partner, plus the error from CarKeyData. Network
 * reachability and Bluetooth state are read from the injected system services when a method runs,
 * so they describe the moment of tracking. The class keeps no state between calls, so methods can
 * be called in any order.
 */
package app.parking

import android.bluetooth.BluetoothManager
import android.location.Location
import android.net.ConnectivityManager
import app.ble.CarKeyData
import app.ble.packet.isConnected
import app.ext.distanceBetween
import app.ext.isBluetoothEnabled
import com.raltatia.api_getaround.model.BluetoothCredential
import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.Trackable
import com.raltatia.network.swagger.model.TripStatusUtil
import com.raltatia.network.swagger.model.extensions.location
import javax.inject.Inject

/**
 * Injected with the analytics sink and the two system services queried for the reachability and
 * ble_enabled properties.
 */
class BleAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val bluetoothManager: BluetoothManager,
    private val connectivityManager: ConnectivityManager
) {

    /**
     * Sends the completed-command event. Among the completed events it is the one that carries
     * command and transaction_id alongside sequence, credential and location data.
     */
    fun trackCommandCompleted(
        credential: BluetoothCredential?,
        location: Location?,
        waypoint: GeoPoint?,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_COMMAND_PROCESS_COMPLETED.eventName,
                mutableMapOf<String, Any?>().apply {
                    // The map is typed Any? because credential, location and several CarKeyData
                    // fields may yield null. The later cast to Map<String, Any> is not checked at
                    // runtime because of erasure, so null entries reach the analytics manager
                    // unchanged.
                    put("command", carKeyData.command)
                    put("time_ms", carKeyData.timeSpent)
                    put("rssi", carKeyData.rssi)
                    put("transaction_id", carKeyData.transactionId)
                    // Read at call time through the isConnected extension on ConnectivityManager,
                    // not captured when the command started.
                    put("reachability", connectivityManager.isConnected)
                    put("sequence", credential?.sequence)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    put("connect_id", credential?.advertising_id)
                    // Null when location is null. With a location but no waypoint, distanceBetween
                    // receives null and its result decides the value.
                    put("distance", location?.distanceBetween(waypoint?.location))
                    // Accuracy of the user's fix in meters as reported by Location, or null when
                    // no location is passed.
                    put("user_loc_accuracy", location?.accuracy)
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Same keys as trackCommandCompleted plus error, sent under the failed-command event name.
     */
    fun trackCommandFailed(
        credential: BluetoothCredential?,
        location: Location?,
        waypoint: GeoPoint?,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_COMMAND_PROCESS_FAILED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("command", carKeyData.command)
                    put("time_ms", carKeyData.timeSpent)
                    put("rssi", carKeyData.rssi)
                    // Taken from CarKeyData as is; only the failed variants send this key.
                    put("error", carKeyData.error)
                    put("transaction_id", carKeyData.transactionId)
                    put("reachability", connectivityManager.isConnected)
                    put("sequence", credential?.sequence)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    put("connect_id", credential?.advertising_id)
                    put("distance", location?.distanceBetween(waypoint?.location))
                    put("user_loc_accuracy", location?.accuracy)
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Connect events carry timing, signal strength, credential id and location data, but no
     * command, transaction_id or sequence.
     */
    fun trackConnectCompleted(
        credential: BluetoothCredential?,
        location: Location?,
        waypoint: GeoPoint?,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_CONNECT_PROCESS_COMPLETED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("time_ms", carKeyData.timeSpent)
                    put("rssi", carKeyData.rssi)
                    put("reachability", connectivityManager.isConnected)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    // connect_id is the credential's advertising_id, or null when no credential is
                    // passed.
                    put("connect_id", credential?.advertising_id)
                    put("distance", location?.distanceBetween(waypoint?.location))
                    put("user_loc_accuracy", location?.accuracy)
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Connect payload plus error, under the failed-connect event name.
     */
    fun trackConnectFailed(
        credential: BluetoothCredential?,
        location: Location?,
        waypoint: GeoPoint?,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_CONNECT_PROCESS_FAILED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("time_ms", carKeyData.timeSpent)
                    put("rssi", carKeyData.rssi)
                    put("error", carKeyData.error)
                    put("reachability", connectivityManager.isConnected)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    put("connect_id", credential?.advertising_id)
                    put("distance", location?.distanceBetween(waypoint?.location))
                    put("user_loc_accuracy", location?.accuracy)
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Reservation events add sequence to the connect payload but, unlike command events, still
     * omit command and transaction_id.
     */
    fun trackReservationCompleted(
        credential: BluetoothCredential?,
        location: Location?,
        waypoint: GeoPoint?,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_RESERVATION_PROCESS_COMPLETED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("time_ms", carKeyData.timeSpent)
                    put("rssi", carKeyData.rssi)
                    put("reachability", connectivityManager.isConnected)
                    put("sequence", credential?.sequence)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    put("connect_id", credential?.advertising_id)
                    put("distance", location?.distanceBetween(waypoint?.location))
                    put("user_loc_accuracy", location?.accuracy)
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Reservation payload plus error, under the failed-reservation event name.
     */
    fun trackReservationFailed(
        credential: BluetoothCredential?,
        location: Location?,
        waypoint: GeoPoint?,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_RESERVATION_PROCESS_FAILED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("time_ms", carKeyData.timeSpent)
                    put("rssi", carKeyData.rssi)
                    put("error", carKeyData.error)
                    put("reachability", connectivityManager.isConnected)
                    put("sequence", credential?.sequence)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    put("connect_id", credential?.advertising_id)
                    put("distance", location?.distanceBetween(waypoint?.location))
                    put("user_loc_accuracy", location?.accuracy)
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Sent through trackSegment with a screen name, while the other methods here use track with an
     * event or literal name. trip_type is derived from the renter status by computeTripType.
     */
    fun trackTripCarAccess(trip: Trip, isBleTrip: Boolean, inspectionComplete: Boolean) {
        analyticsManager.trackSegment(
            Trackable.Default(
                AnalyticsScreen.TRIPS_CAR_ACCESS.screenName,
                mutableMapOf<String, Any?>().apply {
                    put("trip_id", trip.id)
                    put("trip_type", computeTripType(trip))
                    put("use", trip.use)
                    put("is_ble_trip", isBleTrip)
                    put("inspection_complete", inspectionComplete)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                } as Map<String, Any>
            )
        )
    }

    /**
     * Cell-network variant of command tracking. It takes no credential or location, so it drops
     * sequence, connect_id, distance and accuracy, and adds is_ble_trip.
     */
    fun trackCellNetworkCommandCompleted(
        isBleTrip: Boolean,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_COMPLETED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("transaction_id", carKeyData.transactionId)
                    put("reachability", connectivityManager.isConnected)
                    put("command", carKeyData.command)
                    put("time_ms", carKeyData.timeSpent)
                    put("is_ble_trip", isBleTrip)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Cell-network command payload plus error, under the failed cell-network event name.
     */
    fun trackCellNetworkCommandFailed(
        isBleTrip: Boolean,
        carKeyData: CarKeyData,
        isService: Boolean
    ) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_FAILED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("transaction_id", carKeyData.transactionId)
                    put("reachability", connectivityManager.isConnected)
                    put("command", carKeyData.command)
                    put("time_ms", carKeyData.timeSpent)
                    put("is_ble_trip", isBleTrip)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                    put("error", carKeyData.error)
                    put("is_service", isService)
                } as Map<String, Any>
            )
        )
    }

    /**
     * Uses a literal event name instead of an AnalyticsEvent constant. trip may be null, in which
     * case trip_id is sent as null.
     */
    fun trackOfflineCallSupportTapped(trip: Trip?) {
        analyticsManager.track(
            Trackable.Default("Renter Key - Offline Call Support Button Tapped", mutableMapOf<String, Any?>().apply {
                put("trip_id", trip?.id)
            } as Map<String, Any>)
        )
    }

    /**
     * Same shape as trackOfflineCallSupportTapped, under its own literal event name.
     */
    fun trackCallSupportTapped(trip: Trip?) {
        analyticsManager.track(
            Trackable.Default("Renter Key - Call Support Button Tapped", mutableMapOf<String, Any?>().apply {
                put("trip_id", trip?.id)
            } as Map<String, Any>)
        )
    }

    /**
     * Same shape as the two support-button methods above, under its own literal event name.
     */
    fun trackTurnOnBluetoothTapped(trip: Trip?) {
        analyticsManager.track(
            Trackable.Default("Renter Key - Turn On Bluetooth Button Tapped", mutableMapOf<String, Any?>().apply {
                put("trip_id", trip?.id)
            } as Map<String, Any>)
        )
    }

    /**
     * car_id is null when the trip has no car. trip_type comes from computeTripType, so it matches
     * the label sent by trackTripCarAccess for the same trip.
     */
    fun trackUnlockButtonTapped(trip: Trip, isBleTrip: Boolean) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.TRIPS_UNLOCK_BUTTON_TAPPED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("trip_id", trip.id)
                    put("car_id", trip.car?.id)
                    put("trip_type", computeTripType(trip))
                    put("is_ble_trip", isBleTrip)
                    put("use", trip.use)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                } as Map<String, Any>
            )
        )
    }

    /**
     * Identical payload to trackUnlockButtonTapped, sent under the lock event name.
     */
    fun trackLockButtonTapped(trip: Trip, isBleTrip: Boolean) {
        analyticsManager.track(
            Trackable.Default(
                AnalyticsEvent.TRIPS_LOCK_BUTTON_TAPPED.eventName,
                mutableMapOf<String, Any?>().apply {
                    put("trip_id", trip.id)
                    put("car_id", trip.car?.id)
                    put("trip_type", computeTripType(trip))
                    put("is_ble_trip", isBleTrip)
                    put("use", trip.use)
                    put("ble_enabled", bluetoothManager.isBluetoothEnabled())
                } as Map<String, Any>
            )
        )
    }

    companion object {
        /**
         * Maps the renter-side status value to a lowercase label for trip_type. The checks run in
         * order and the first match wins, so a status accepted by more than one TripStatusUtil
         * predicate gets the earlier label. A null status or renter still goes to the predicates
         * as null. If none of them accepts the value, the result is "unknown".
         */
        private fun computeTripType(trip: Trip): String {
            val tripStatus = trip.status?.renter?.value
            return when {
                TripStatusUtil.isTripUpcoming(tripStatus) -> "upcoming"
                TripStatusUtil.isTripActive(tripStatus) -> "active"
                TripStatusUtil.isTripCompleted(tripStatus) -> "completed"
                TripStatusUtil.isTripCanceled(tripStatus) -> "canceled"
                else -> "unknown"
            }
        }
    }
}
