/*
 * Encodes and decodes a three-byte control packet: a marker-and-type byte, then size and sequence,
 * each stored as one byte.
 */
package app.ble.packet

class ControlPacket(
    private val type: Byte,
    private val size: Int,
    private val sequence: Int,
) : Packet {
    override fun toBytes(): ByteArray {
        // High nibble 0x3 marks a control packet, the low nibble holds the type
        val byte0: Byte = (0x30 or type.toInt()).toByte()
        // toByte keeps only the low 8 bits, so a size of 300 is sent as 44.
        return byteArrayOf(byte0, size.toByte(), sequence.toByte())
    }

    companion object {
        fun parse(buffer: ByteArray): Packet {
            // Only the low nibble of byte 0 is kept as the type, and size and sequence are read
            // unsigned as 0..255.
            val type = (buffer[0].toUByte().toInt() and 0xF).toByte()

            val size = buffer[1].toUByte().toInt()
            val sequence = buffer[2].toUByte().toInt()

            return ControlPacket(
                type = type,
                size = size,
                sequence = sequence,
            )
        }
    }
}
