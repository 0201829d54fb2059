/*
 * Requests a new MTU, 517 bytes unless another value is given, and returns whether Android
 * accepted the request.
 */
package ble.gatt.operation

import android.bluetooth.BluetoothGatt

class RequestMtuOperation(private val newMtu: Int = 517) : GattOperation() {

    override fun execute(gatt: BluetoothGatt): Boolean {
        val status = gatt.requestMtu(newMtu)
        "requestMtu status=$status"
        return status
    }
}
