/*
 * Holds a whole message in one packet: a zero header byte followed by the payload. parse drops the
 * first byte without checking its value.
 */
package app.ble.packet

class PayloadPacket(val payload: ByteArray) : Packet {
    override fun toBytes(): ByteArray {
        return prependByte(0x00, payload)
    }

    companion object {
        fun parse(buffer: ByteArray): PayloadPacket {
            val payload = buffer.copyOfRange(1, buffer.size)

            return PayloadPacket(payload = payload)
        }
    }
}
