/*
 * Null-safe check that a packet write still has packets awaiting acknowledgement.
 */
package ble.gatt.operation

fun GattOperation?.hasPendingPackets(): Boolean {
    return this is WritePacketsOperation && hasMorePackets()
}
