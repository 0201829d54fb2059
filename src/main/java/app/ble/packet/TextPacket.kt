package app.ble.packet

class TextPacket(private val index: Int, private val message: String) : Packet {
    override fun toBytes(): ByteArray {
        // Byte 0 has the text packet type (4) in the high nibble and the index in the low nibble;
        // the message's UTF-8 bytes follow.
        val byte0: Byte = (
                (index and 0xF) or
                (4 shl 4)
            ).toByte()

        return prependByte(byte0, message.toByteArray())
    }

    companion object {
        fun parse(buffer: ByteArray): Packet {
            val index = buffer[0].toUByte().toInt() and 0xF
            val message = buffer.copyOfRange(1, buffer.size).toString(Charsets.UTF_8)

            return TextPacket(index, message)
        }
    }
}
