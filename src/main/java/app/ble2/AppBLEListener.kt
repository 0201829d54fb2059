/*
 * Bundles the callbacks the app receives for key status, BLE errors, analytics events, RSSI
 * readings and debug logs; each defaults to doing nothing.
 */
package app.ble2

import com.raltatia.ble.models.BLEAnalyticsData
import com.raltatia.ble.models.BLEAnalyticsEvent
import com.raltatia.ble.models.BLEError

data class AppBLEListener(
    val onCarKeyStatusChanged: (CarKeyStatus) -> Unit = {},
    val onBLEError: (BLEError) -> Unit = {},
    val onEvent: (BLEAnalyticsEvent, BLEAnalyticsData) -> Unit = { _, _ -> },
    val onRssiReceived: (Int) -> Unit = {},
    val onDebugLog: (String) -> Unit = {}
)
