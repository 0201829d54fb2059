/*
 * Feeds encoded packets straight into the connection's value callback, as if the car had sent
 * them, and collects every payload the transceiver's listener reports. The connection is real but
 * its listener ignores every event. A start packet followed by in-order data packets should yield
 * one joined payload, and a single payload packet should pass through whole. Packets that arrive
 * without a start, or with a gap in their indexes, should yield nothing.
 */
package app.ble.packet

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.ble2.BleConnection
import com.raltatia.ble.models.BLEError
import com.raltatia.ble.models.BLEState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Unlocking a car over Bluetooth: the car answers in packets that the connection hands to
 * the transceiver, which rebuilds one payload for the command sender from a start packet and the
 * data packets that follow it in order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlePacketTransceiverTest {
    private val connection = BleConnection(
        RuntimeEnvironment.getApplication(),
        object : BleConnection.ConnectionListener {
            override fun onStateChanged(state: BLEState) {}
            override fun onError(error: BLEError) {}
            override fun onFailure(error: BLEError) {}
            override fun onRssi(rssi: Int) {}
            override fun onLog(log: String) {}
        }
    )
    private val transceiver = BlePacketTransceiver(connection)
    private val payloads = mutableListOf<ByteArray>()

    init {
        transceiver.setListener(object : BlePacketTransceiver.Listener {
            override fun onPayload(payload: ByteArray) {
                payloads += payload
            }
        })
    }

    /**
     * Encodes the packet and hands it to the callback registered on the connection; the !! fails
     * the test if none is registered by then.
     */
    private fun receive(packet: Packet) = connection.getCallback()!!.onValueChanged(packet.toBytes())

    @Test
    fun startAndDataPacketsBecomeOnePayload() {
        // The start packet announces 5 bytes and carries the first 2; data packets 0 and 1 add 1
        // and 2 more, and 2 + 1 + 2 = 5, so exactly one payload is reported.
        receive(StartPacket(size = 5, sequence = 1, payload = byteArrayOf(1, 2)))
        receive(DataPacket(index = 0, payload = byteArrayOf(3)))
        receive(DataPacket(index = 1, payload = byteArrayOf(4, 5)))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5), payloads.single())

        receive(PayloadPacket(byteArrayOf(9, 8)))
        assertArrayEquals(byteArrayOf(9, 8), payloads[1])
    }

    @Test
    fun dataPacketsOutOfOrderOrWithoutStartAreDropped() {
        // Index 0 comes before any start and is dropped; index 1 then arrives without index 0, so
        // even though 1 + 2 bytes would reach the announced 3, no payload is reported.
        receive(DataPacket(index = 0, payload = byteArrayOf(7)))
        receive(StartPacket(size = 3, sequence = 1, payload = byteArrayOf(1)))
        receive(DataPacket(index = 1, payload = byteArrayOf(2, 3)))
        assertTrue(payloads.isEmpty())
    }
}
