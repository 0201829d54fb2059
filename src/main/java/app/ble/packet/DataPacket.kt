package app.ble.packet

class DataPacket(
    val index: Int,
    val payload: ByteArray,
) : Packet {
    override fun toBytes(): ByteArray {
        // High nibble 0x2 marks a data packet, the low nibble holds the index
        val byte0: Byte = (0x20 or (index and 0xF)).toByte()
        return byteArrayOf(byte0) + payload
    }

    companion object {
        fun parse(buffer: ByteArray): DataPacket {
            // Only the low four bits form the index, so parsed indices range from 0 to 15; the
            // rest, which may be empty, is the payload.
            val index = buffer[0].toUByte().toInt() and 0xF
            val payload = buffer.copyOfRange(1, buffer.size)

            return DataPacket(index, payload)
        }
    }
}
