/*
 * Carries the measurements reported with each BLE analytics event; error and command default to
 * null.
 */
package com.raltatia.ble.models

data class BLEAnalyticsData(
    val rssi: Int,
    val timeSpent: Long,
    val error: String? = null,
    val command: String? = null
)
