package com.raltatia.activity.caraccess.model

/**
 * The analytics events a car key strategy reports.
 */
typealias CarKeyEvent = app.ble.BleEventType
