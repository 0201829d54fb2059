/*
 * Lists the steps of BLE scanning and connection setup, and maps each step onto the coarser
 * CarKeyStatus.
 */
package com.raltatia.ble.models

import app.ble2.CarKeyStatus

enum class BLEState {
    DEVICE_FOUND,
    CONNECTING,
    CONNECTED,
    SCANNING,
    DISCOVERING,
    ENABLING_NOTIFICATION,
    REQUESTING_MTU,
    IDLE;

    /**
     * Several states merge into one status, e.g. DEVICE_FOUND and CONNECTING both give CONNECTING.
     */
    internal fun toCarKeyStatus() = when (this) {
        IDLE -> CarKeyStatus.INITIALIZED
        SCANNING -> CarKeyStatus.SCANNING
        DEVICE_FOUND, CONNECTING -> CarKeyStatus.CONNECTING
        // The setup steps after connecting all count as connected
        DISCOVERING, REQUESTING_MTU, ENABLING_NOTIFICATION, CONNECTED -> CarKeyStatus.CONNECTED
    }
}
