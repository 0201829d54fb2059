/*
 * Reports the outcomes of connecting, reservations and commands to one replaceable listener. Each
 * track method builds a BLEAnalyticsData from the signal strength, the time elapsed since the
 * caller's start time, and, where given, an error text and a command name. It then passes that
 * data through send. Start times must be taken from SystemClock.elapsedRealtime, because that is
 * the clock since subtracts from.
 */
package app.ble.session

import android.os.SystemClock
import com.raltatia.ble.models.BLEAnalyticsData
import com.raltatia.ble.models.BLEAnalyticsEvent
import com.raltatia.ble.models.BLEError

/**
 * Turns the car key's connect, reservation and command outcomes into analytics events, with the
 * time spent since the given start (SystemClock.elapsedRealtime) and the signal strength.
 */
class BleAnalytics {
    /**
     * The default does nothing, so events tracked before setListener are dropped.
     */
    private var listener: (BLEAnalyticsEvent, BLEAnalyticsData) -> Unit = { _, _ -> }

    fun setListener(listener: (BLEAnalyticsEvent, BLEAnalyticsData) -> Unit) {
        // This replaces any earlier listener, so only one listener gets events.
        this.listener = listener
    }

    fun trackConnectSuccess(rssi: Int, startTime: Long) =
        send(BLEAnalyticsEvent.CONNECT_SUCCESS, BLEAnalyticsData(rssi, since(startTime)))

    fun trackConnectFailure(rssi: Int, startTime: Long, error: BLEError) =
        send(BLEAnalyticsEvent.CONNECT_FAILURE, BLEAnalyticsData(rssi, since(startTime), error.toString()))

    /**
     * Both the signal strength and the duration are reported as zero.
     */
    fun trackConnectFailureNoDuration(error: BLEError) =
        send(BLEAnalyticsEvent.CONNECT_FAILURE, BLEAnalyticsData(0, 0, error.toString()))

    fun trackReservationSuccess(rssi: Int, startTime: Long) =
        send(BLEAnalyticsEvent.RESERVATION_SUCCESS, BLEAnalyticsData(rssi, since(startTime)))

    fun trackReservationFailure(rssi: Int, startTime: Long, error: String) =
        send(BLEAnalyticsEvent.RESERVATION_FAILURE, BLEAnalyticsData(rssi, since(startTime), error))

    fun trackCommandSuccess(rssi: Int, startTime: Long, command: String) =
        send(BLEAnalyticsEvent.COMMAND_SUCCESS, BLEAnalyticsData(rssi, since(startTime), command = command))

    fun trackCommandFailure(rssi: Int, startTime: Long, command: String, error: BLEError) =
        send(BLEAnalyticsEvent.COMMAND_FAILURE, BLEAnalyticsData(rssi, since(startTime), error.toString(), command))

    /**
     * The duration is reported as zero, but the signal strength is kept.
     */
    fun trackCommandFailureNoDuration(rssi: Int, command: String, error: BLEError) =
        send(BLEAnalyticsEvent.COMMAND_FAILURE, BLEAnalyticsData(rssi, 0, error.toString(), command))

    /**
     * This is the time in milliseconds. For example, a start of 5000 and a current reading of 7300
     * give 2300.
     */
    private fun since(startTime: Long) = SystemClock.elapsedRealtime() - startTime

    private fun send(event: BLEAnalyticsEvent, data: BLEAnalyticsData) = listener(event, data)
}
