/*
 * Builds analytics payloads for Bluetooth car-key operations and for end-trip screen steps, then
 * hands them to the injected AnalyticsManager. The Bluetooth methods merge three sources: the
 * CarKeyData from the operation, the trip's Bluetooth credential and car position, and live device
 * state read at call time (network reachability and Bluetooth enabled). Each is sent as a
 * Trackable.Default through track. The end-trip methods send one fixed set of trip properties
 * through recordEvent or recordScreen. No state is kept between calls, so the methods can be
 * called in any order.
 */
package app.analytics2

import android.bluetooth.BluetoothManager
import android.location.Location
import android.net.ConnectivityManager
import app.ble.packet.isConnected
import app.common2.AppConstants
import app.ext.distanceBetween
import app.ext.isBluetoothEnabled
import app.inspection2.EndTripData
import app.ble.CarKeyData
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isActive
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.api_getaround.model.extensions.isCompleted
import com.raltatia.api_getaround.model.extensions.isUpcoming
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.core.analytics.Trackable
import com.raltatia.network.swagger.model.extensions.location
import java.util.Locale
import javax.inject.Inject

/**
 * Reads the Bluetooth and connectivity managers on every call and never caches them, so
 * "reachability" and "ble_enabled" describe the device when the event is sent, not when the
 * operation started.
 */
class BleTripAnalytics @Inject constructor(
  private val analytics: AnalyticsManager,
  private val bluetoothManager: BluetoothManager,
  private val connectivityManager: ConnectivityManager
) {
  companion object

  /**
   * Checks run in order and the first match wins. A trip for which both isActive and isCompleted
   * are true is reported as ACTIVE. A trip matching none of the four checks falls through to
   * UNKNOWN.
   */
  private fun Trip.toTripState(): AppConstants.BookingStatus {
    return when {
      this.isActive() -> AppConstants.BookingStatus.ACTIVE
      this.isCompleted() -> AppConstants.BookingStatus.COMPLETED
      this.isCancelled() -> AppConstants.BookingStatus.CANCELED
      this.isUpcoming() -> AppConstants.BookingStatus.UPCOMING
      else -> AppConstants.BookingStatus.UNKNOWN
    }
  }

  /**
   * Sends the fullest Bluetooth payload: command, transaction id, credential sequence, signal
   * strength, timing and device state. The failure variant adds only "error".
   */
  fun trackCommandCompleted(trip: Trip, location: Location?, carKeyData: CarKeyData) {
    // Each link in the chain is nullable, so a trip with no car, waypoint or geopoint yields a
    // null carLocation instead of throwing.
    val carLocation = trip.car?.lastWaypoint?.geopoint?.location

    // Values may be null. With location == null, both "distance" and "user_loc_accuracy" are null.
    // A non-null location is passed to distanceBetween even when carLocation is null.
    val properties = mapOf(
      "command" to carKeyData.command,
      "time_ms" to carKeyData.timeSpent,
      "rssi" to carKeyData.rssi,
      "transaction_id" to carKeyData.transactionId,
      "reachability" to connectivityManager.isConnected,
      "sequence" to trip.bluetooth_credential?.sequence,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "connect_id" to trip.bluetooth_credential?.advertising_id,
      "distance" to location?.distanceBetween(carLocation),
      "user_loc_accuracy" to location?.accuracy
    )

    // The cast changes only the declared type. The entries, including any null values, are passed
    // through as built.
    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_COMMAND_PROCESS_COMPLETED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * Has the same keys as trackCommandCompleted plus "error" from carKeyData, and is sent under the
   * command-failed event name.
   */
  fun trackCommandFailed(trip: Trip, location: Location?, carKeyData: CarKeyData) {
    val carLocation = trip.car?.lastWaypoint?.geopoint?.location

    val properties = mapOf(
      "command" to carKeyData.command,
      "time_ms" to carKeyData.timeSpent,
      "rssi" to carKeyData.rssi,
      "error" to carKeyData.error,
      "transaction_id" to carKeyData.transactionId,
      "reachability" to connectivityManager.isConnected,
      "sequence" to trip.bluetooth_credential?.sequence,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "connect_id" to trip.bluetooth_credential?.advertising_id,
      "distance" to location?.distanceBetween(carLocation),
      "user_loc_accuracy" to location?.accuracy
    )

    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_COMMAND_PROCESS_FAILED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * The connect payload has no "command", "transaction_id" or "sequence". Only timing, signal,
   * device state, advertising id and distance describe the connection attempt.
   */
  fun trackConnectCompleted(trip: Trip, location: Location?, carKeyData: CarKeyData) {
    val carLocation = trip.car?.lastWaypoint?.geopoint?.location

    val properties = mapOf(
      "time_ms" to carKeyData.timeSpent,
      "rssi" to carKeyData.rssi,
      "reachability" to connectivityManager.isConnected,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "connect_id" to trip.bluetooth_credential?.advertising_id,
      "distance" to location?.distanceBetween(carLocation),
      "user_loc_accuracy" to location?.accuracy
    )

    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_CONNECT_PROCESS_COMPLETED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * Same keys as trackConnectCompleted plus "error". Distance is computed the same way, so it is
   * null whenever the user location is missing.
   */
  fun trackConnectFailed(trip: Trip, location: Location?, carKeyData: CarKeyData) {
    val carLocation = trip.car?.lastWaypoint?.geopoint?.location

    val properties = mapOf(
      "time_ms" to carKeyData.timeSpent,
      "rssi" to carKeyData.rssi,
      "error" to carKeyData.error,
      "reachability" to connectivityManager.isConnected,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "connect_id" to trip.bluetooth_credential?.advertising_id,
      "distance" to location?.distanceBetween(carLocation),
      "user_loc_accuracy" to location?.accuracy
    )

    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_CONNECT_PROCESS_FAILED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * The reservation payload carries the credential "sequence" but no "command" or
   * "transaction_id". It otherwise matches the connect payload.
   */
  fun trackReservationCompleted(trip: Trip, location: Location?, carKeyData: CarKeyData) {
    val carLocation = trip.car?.lastWaypoint?.geopoint?.location

    val properties = mapOf(
      "time_ms" to carKeyData.timeSpent,
      "rssi" to carKeyData.rssi,
      "reachability" to connectivityManager.isConnected,
      "sequence" to trip.bluetooth_credential?.sequence,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "connect_id" to trip.bluetooth_credential?.advertising_id,
      "distance" to location?.distanceBetween(carLocation),
      "user_loc_accuracy" to location?.accuracy
    )

    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_RESERVATION_PROCESS_COMPLETED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * Same keys as trackReservationCompleted plus "error", and is sent under the reservation-failed
   * event name.
   */
  fun trackReservationFailed(trip: Trip, location: Location?, carKeyData: CarKeyData) {
    val carLocation = trip.car?.lastWaypoint?.geopoint?.location
    val properties = mapOf(
      "time_ms" to carKeyData.timeSpent,
      "rssi" to carKeyData.rssi,
      "error" to carKeyData.error,
      "reachability" to connectivityManager.isConnected,
      "sequence" to trip.bluetooth_credential?.sequence,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "connect_id" to trip.bluetooth_credential?.advertising_id,
      "distance" to location?.distanceBetween(carLocation),
      "user_loc_accuracy" to location?.accuracy
    )

    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_RESERVATION_PROCESS_FAILED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * End-trip events use AnalyticsProperty keys instead of string literals, and go through
   * recordEvent instead of track.
   */
  fun trackEndTripCompleted(endTripData: EndTripData) {
    // A missing trip id or use becomes an empty string, so no value here is null. TRIP_TYPE is the
    // enum name lowercased with the default locale: an ACTIVE trip gives "active", and an
    // unmatched trip gives "unknown". ENDTRIP_VERSION and SOURCE are constants.
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    // toMutableMap passes a fresh mutable copy, so the read-only map built above is not the object
    // handed over.
    analytics.recordEvent(AnalyticsEvent.END_TRIP_END_TRIP_PROCESS_COMPLETED, properties.toMutableMap())
  }

  /**
   * Same properties as trackEndTripCompleted, recorded under the end-trip-failed event.
   */
  fun trackEndTripFailed(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_END_TRIP_PROCESS_FAILED, properties.toMutableMap())
  }

  /**
   * Reports a lock failure with the end-trip property set. It takes no CarKeyData, so no Bluetooth
   * details are attached.
   */
  fun trackLockFailed(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_LOCK_PROCESS_FAILED, properties.toMutableMap())
  }

  /**
   * Same property set, recorded when the end-trip process starts.
   */
  fun trackEndTripStarted(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_END_TRIP_PROCESS_STARTED, properties.toMutableMap())
  }

  /**
   * Produces two analytics calls per invocation. First it records a screen view of END_TRIP_FORM
   * with the trip properties. Then it tracks a separate "Loaded a Screen" event whose only
   * property is name = "end_trip".
   */
  fun trackEndTripFormViewed(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordScreen(AnalyticsScreen.END_TRIP_FORM, properties.toMutableMap())

    // This map holds only a non-null literal, so no cast is needed to match the type expected by
    // Trackable.Default.
    val recordNameEvent = Trackable.Default(
      name = "Loaded a Screen",
      properties = mapOf("name" to "end_trip")
    )
    analytics.track(recordNameEvent)
  }

  /**
   * Needs no trip or location, so the payload has no distance, signal strength, sequence or
   * advertising id. The caller states whether the trip uses Bluetooth through isBleTrip.
   */
  fun trackCellNetworkCommandCompleted(
    isBleTrip: Boolean,
    carKeyData: CarKeyData
  ) {
    val properties = mapOf(
      "command" to carKeyData.command,
      "time_ms" to carKeyData.timeSpent,
      "transaction_id" to carKeyData.transactionId,
      "reachability" to connectivityManager.isConnected,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "is_ble_trip" to isBleTrip
    )

    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_COMPLETED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * Same keys as trackCellNetworkCommandCompleted plus "error", sent under the cell-network-failed
   * event name.
   */
  fun trackCellNetworkCommandFailed(
    isBleTrip: Boolean,
    carKeyData: CarKeyData
  ) {
    val properties = mapOf(
      "command" to carKeyData.command,
      "time_ms" to carKeyData.timeSpent,
      "transaction_id" to carKeyData.transactionId,
      "error" to carKeyData.error,
      "reachability" to connectivityManager.isConnected,
      "ble_enabled" to bluetoothManager.isBluetoothEnabled(),
      "is_ble_trip" to isBleTrip
    )

    val event = Trackable.Default(
      name = AnalyticsEvent.BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_FAILED.eventName,
      properties = properties as Map<String, Any>
    )

    analytics.track(event)
  }

  /**
   * Recorded as an event, not a screen, using the shared end-trip property set.
   */
  fun trackBackButtonTapped(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_BACK_BUTTON_TAPPED, properties.toMutableMap())
  }

  /**
   * Same property set, recorded when the end-trip button is tapped.
   */
  fun trackEndTripButtonTapped(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_END_TRIP_BUTTON_TAPPED, properties.toMutableMap())
  }

  /**
   * Same property set, recorded for the unlock button tap on the end-trip flow.
   */
  fun trackUnlockButtonTapped(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_UNLOCK_BUTTON_TAPPED, properties.toMutableMap())
  }

  /**
   * Unlock outcomes here carry only trip properties. Bluetooth timing and errors for the same
   * attempt are reported separately through the command methods above.
   */
  fun trackUnlockCompleted(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_UNLOCK_PROCESS_COMPLETED, properties.toMutableMap())
  }

  /**
   * Same property set, recorded when unlocking fails. No error detail is attached, because only
   * EndTripData is passed in.
   */
  fun trackUnlockFailed(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_UNLOCK_PROCESS_FAILED, properties.toMutableMap())
  }

  /**
   * Same property set, recorded when unlocking starts.
   */
  fun trackUnlockStarted(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_UNLOCK_PROCESS_STARTED, properties.toMutableMap())
  }

  /**
   * Same property set, recorded when the incomplete-form modal is shown.
   */
  fun trackIncompleteModalViewed(endTripData: EndTripData) {
    val properties = mapOf(
      AnalyticsProperty.ENDTRIP_VERSION to "2",
      AnalyticsProperty.TRIP_ID to endTripData.trip.id.orEmpty(),
      AnalyticsProperty.TRIP_TYPE to endTripData.trip.toTripState().name.lowercase(Locale.getDefault()),
      AnalyticsProperty.SOURCE to "trip",
      AnalyticsProperty.USE to endTripData.trip.use.orEmpty()
    )

    analytics.recordEvent(AnalyticsEvent.END_TRIP_FORM_INCOMPLETE_MODAL_VIEWED, properties.toMutableMap())
  }
}
