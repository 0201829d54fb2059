package app.ble.packet

class StartPacket(
    val size: Int,
    private val sequence: Int,
    val payload: ByteArray,
) : Packet {
    override fun toBytes(): ByteArray {
        // High nibble 0x1 marks a start packet; the low nibble and the next byte hold the total size
        val byte0: Byte = (0x10 or (size shr 8)).toByte()
        val byte1: Byte = size.toByte()
        return byteArrayOf(byte0, byte1, sequence.toByte()) + payload
    }

    companion object {
        fun parse(buffer: ByteArray): StartPacket {
            // Size is 12 bits, the low nibble of byte 0 then byte 1: 0x12 0x34 gives 0x234 = 564.
            val size = (buffer[0].toUByte().toInt() and 0xF shl 8) or buffer[1].toUByte().toInt()
            val sequence = buffer[2].toUByte().toInt()
            val payload = buffer.copyOfRange(3, buffer.size)

            return StartPacket(size, sequence, payload)
        }
    }
}
