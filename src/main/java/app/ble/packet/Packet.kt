/*
 * This is the serialization contract that every packet type implements to produce its wire bytes.
 */
package app.ble.packet

interface Packet {
    fun toBytes(): ByteArray
}
