/*
 * Base for one queued GATT request: subclasses issue it in execute. The two flags can only move
 * from false to true.
 */
package ble.gatt.operation

import android.bluetooth.BluetoothGatt

abstract class GattOperation {

    var isStarted: Boolean = false
        private set

    var isDone: Boolean = false
        private set

    abstract fun execute(gatt: BluetoothGatt): Boolean

    fun markStarted() {
        isStarted = true
    }

    fun markDone() {
        isDone = true
    }
}
