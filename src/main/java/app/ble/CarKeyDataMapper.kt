/*
 * Copies analytics fields into CarKeyData; transactionId is not carried over and stays null.
 */
package app.ble

import com.raltatia.ble.models.BLEAnalyticsData

fun BLEAnalyticsData.toCarKeyData(): CarKeyData {
    return CarKeyData(
        command = command,
        timeSpent = timeSpent,
        error = error,
        rssi = rssi,
    )
}
