/*
 * Turns on notifications for the notify characteristic of the service whose UUIDs BleConnection
 * holds. It enables them locally first, then writes the enable value to the characteristic's
 * descriptor so the remote device starts sending.
 */
package ble.gatt.operation

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import app.ble2.BleConnection

class EnableNotificationOperation : GattOperation() {
    override fun execute(gatt: BluetoothGatt): Boolean {
        val gattUuids = BleConnection
        val service = gatt.getService(gattUuids.serviceUuid)
        if (service != null) {
            val characteristic = service.getCharacteristic(gattUuids.notifyUuid)
            if (characteristic != null) {
                gatt.setCharacteristicNotification(characteristic, true)
                val descriptor = characteristic.getDescriptor(gattUuids.descriptorUuid)
                descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                // Only the result of this descriptor write is returned.
                val status = gatt.writeDescriptor(descriptor)
                "writeNotificationEnable status=$status"
                return status
            }
        }

        // Returns false when the service or characteristic is not found, for example before
        // discovery has listed them.
        return false
    }
}
