/*
 * Asks Android to read the remote signal strength and returns whether the request was accepted.
 */
package ble.gatt.operation

import android.bluetooth.BluetoothGatt

class ReadRssiOperation : GattOperation() {

    override fun execute(gatt: BluetoothGatt): Boolean {
        val status = gatt.readRemoteRssi()
        "readRSSI status=$status"
        return status
    }
}
