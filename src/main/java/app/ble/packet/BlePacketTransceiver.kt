/*
 * Splits outgoing bytes into packets sized to the current MTU, and rebuilds whole payloads from
 * incoming start and data packets for a Listener. The constructor registers this object as the
 * connection's callback. onMtuChanged sets the size that send uses, and onValueChanged parses each
 * notification with PacketParser. The reassembly lists and counters persist between notifications;
 * reset clears them at every start packet and after every completed payload.
 */
package app.ble.packet

import app.ble.command.PacketParser
import app.ble2.BleConnection
import ble.gatt.operation.WritePacketsOperation

class BlePacketTransceiver(private val bleCentralManager: BleConnection) : BleConnection.ValueListener {
    private var listener: Listener? = null

    /**
     * 20 is the default ATT MTU of 23 minus its 3-byte header, and is used until onMtuChanged
     * reports a new value.
     */
    private var mtuPayloadSize = 20

    private val packets = mutableListOf<Packet>()
    private val payloads = mutableListOf<ByteArray>()
    private var expectedSize = 0
    /**
     * Before any start packet arrives, packets is empty, so data packets are ignored.
     */
    private var receivedSize = -1
    private var lastIndex = 0

    init {
        bleCentralManager.setCallback(this)
    }

    override fun onMtuChanged(mtu: Int) {
        mtuPayloadSize = mtu - 3
    }

    override fun onValueChanged(data: ByteArray) {
        when (val packet = PacketParser.parse(data)) {
            is PayloadPacket -> listener?.onPayload(packet.payload)

            is StartPacket -> {
                // reset sets lastIndex to -1, so the first data packet must carry index 0.
                reset()

                packets.add(packet)

                expectedSize = packet.size

                payloads.add(packet.payload)
                receivedSize = packet.payload.size
            }

            is DataPacket -> {
                // Data packets are accepted only in order after a start packet; the 4-bit index
                // wraps from 15 to 0
                if (packets.isNotEmpty() && packet.index == ((lastIndex + 1) and 0xF)) {
                    packets.add(packet)

                    payloads.add(packet.payload)
                    receivedSize += packet.payload.size
                    lastIndex = packet.index

                    if (receivedSize == expectedSize) {
                        // Joins the start payload and each data payload in the order they arrived.
                        val payload = payloads.reduce { acc, bytes -> acc + bytes }

                        listener?.onPayload(payload)

                        reset()
                    }
                }
            }

            else -> {}
        }
    }

    private fun reset() {
        packets.clear()
        payloads.clear()
        receivedSize = 0
        expectedSize = 0
        lastIndex = -1
    }

    fun send(data: ByteArray) {
        val mtuSize = mtuPayloadSize
        val packets = mutableListOf<Packet>()

        // With mtuSize 20, an 18-byte array fits in one packet with its 1 header byte. A 50-byte
        // array gives a start packet with bytes 0..16, then data packets with bytes 17..35 and
        // 36..49 at indices 0 and 1.
        if (mtuSize > data.size + 1) {
            packets += PayloadPacket(data)
        } else {
            // Larger data is split into a start packet followed by indexed data packets
            var endIndex = mtuSize - 3
            var index = 0

            packets.add(
                StartPacket(
                    size = data.size,
                    sequence = 1,
                    payload = data.copyOfRange(0, mtuSize - 3)
                )
            )

            while (endIndex < data.size) {
                val payload = data.copyOfRange(
                    fromIndex = endIndex,
                    toIndex = (endIndex + mtuSize - 1).coerceAtMost(data.size)
                )

                // DataPacket.toBytes keeps only the low four bits, so index 16 is sent as 0, which
                // matches the receiver's wrap.
                packets.add(DataPacket(index = index++, payload = payload))

                endIndex += mtuSize - 1
            }
        }

        bleCentralManager.enqueue(WritePacketsOperation(packets))
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onPayload(payload: ByteArray)
    }

    companion object {
    }
}
