package app.ble.command

import app.ble.packet.ControlPacket
import app.ble.packet.DataPacket
import app.ble.packet.Packet
import app.ble.packet.PayloadPacket
import app.ble.packet.StartPacket
import app.ble.packet.TextPacket

/**
 * Helper class to parse byte array into [Packet]
 */
object PacketParser {
    /**
     * Method to parse byte array into [Packet]
     * @param data byte array to parse
     * @throws IllegalStateException when packet type number is unsupported
     */
    fun parse(data: ByteArray): Packet {
        // The packet type is the high nibble of the first byte, so 0x2A gives 2, a DataPacket. The
        // mask matters because a negative byte sign-extends: 0xF0 shifts to -1 and masks to 15,
        // which is rejected. An empty array fails on data[0].
        val packetTypeNumber = (data[0].toInt() shr 4) and 0x0000000F
        return when (packetTypeNumber) {
            0 -> PayloadPacket.parse(data)
            1 -> StartPacket.parse(data)
            2 -> DataPacket.parse(data)
            3 -> ControlPacket.parse(data)
            4 -> TextPacket.parse(data)
            else -> throw IllegalStateException("Packet type $packetTypeNumber not found.")
        }
    }
}
