/*
 * Sends a list of packets one at a time to the write characteristic without a write response. It
 * moves on only when the device echoes the current packet back. execute sends only the packet at
 * writeIndex. acknowledgePacket advances the index on a matching echo and marks the operation done
 * after the last packet, so execute has to run again after each acknowledgement while
 * hasMorePackets is true.
 */
package ble.gatt.operation

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import app.ble.packet.Packet
import app.ble2.BleConnection
import bluetooth.toUpperHex as toUpperHexWithColons
import kotlin.text.Charsets

class WritePacketsOperation(val packets: List<Packet>) : GattOperation()  {
    /**
     * Index of the packet awaiting its echo; it reaches packets.size once every packet is
     * acknowledged.
     */
    private var writeIndex = 0

    override fun execute(gatt: BluetoothGatt): Boolean {
        val gattUuids = BleConnection
        val service = gatt.getService(gattUuids.serviceUuid)
        if (service != null) {
            val characteristic = service.getCharacteristic(gattUuids.writeUuid)
            if (characteristic != null) {
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                // With an empty packet list this lookup of index 0 throws.
                val packet = packets[writeIndex]
                characteristic.value = packet.toBytes()
                val status = gatt.writeCharacteristic(characteristic)

                "writeCharacteristic status=$status value=${characteristic.value?.toUpperHexWithColons()}"
                "utf-8 value: ${characteristic.value?.let { String(it, Charsets.UTF_8) }}"
                return status
            }
        }

        return false
    }

    fun hasMorePackets(): Boolean = writeIndex < packets.size

    // Each written packet must be echoed back in order before the next one is sent.
    fun acknowledgePacket(value: ByteArray) {
        // Example: with three packets, the third matching echo raises writeIndex to 3 and marks
        // the operation done, and any later echo reaches the else branch.
        if (writeIndex < packets.size) {
            val currentPacket = packets[writeIndex].toBytes()
            if (currentPacket.contentEquals(value)) {
                writeIndex += 1
                if (writeIndex == packets.size) {
                    markDone()
                }
            } else {
                // A mismatched echo leaves writeIndex unchanged before throwing.
                throw IllegalStateException("Packets out of sync")
            }
        } else {
            throw IllegalStateException("Index out of bounds")
        }
    }

    companion object
}
