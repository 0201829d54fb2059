/*
 * Starts GATT service discovery on the given connection and returns whether Android accepted the
 * request to begin it.
 */
package ble.gatt.operation

import android.bluetooth.BluetoothGatt

class DiscoverServicesOperation(val isConnectedStep: Boolean = false) : GattOperation() {
    override fun execute(gatt: BluetoothGatt): Boolean {
        val status = gatt.discoverServices()
        "discoverServices status=$status"
        return status
    }
}
