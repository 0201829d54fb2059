// Stand-in for the car's Bluetooth module (a device): it advertises under the trip credential's
// advertising id, takes the app's framed messages, opens them with the trip's user keys, answers
// the reservation handshake and the lock/unlock commands with sealed acks, and keeps the door
// state. The host (src/test/java/com/raltatia/start/HostBluetooth.java) carries the bytes between
// it and the app's GATT connection.
package stubs.ble

import android.util.Base64
import app.ble.command.PacketParser
import app.ble.packet.DataPacket
import app.ble.packet.Packet
import app.ble.packet.PayloadPacket
import app.ble.packet.StartPacket
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class CarBleModule(val advertisingId: String) {
    /** A reservation the server gave this car: the blob the app presents and the keys behind it. */
    class Reservation(val encryptedBlob: String, val userEncryptionKey: String, val userSigningKey: String, val sequence: Long)

    private val reservations = mutableMapOf<String, Reservation>()
    private val gson = Gson()
    private val random = SecureRandom()
    private var incoming = ByteArray(0)
    private var expected = -1

    var locked = true
        private set
    val commands = mutableListOf<String>()
    /** Messages refused: an unknown reservation, or a command its keys don't open. */
    var refused = 0
        private set

    fun provision(reservation: Reservation) {
        reservations[reservation.encryptedBlob] = reservation
    }

    /**
     * One packet written by the app. Returns the packets of the reply (notifications), none while
     * a message is still incomplete or when the message can't be opened.
     */
    fun onWrite(packetBytes: ByteArray, mtuPayload: Int = 20): List<ByteArray> {
        when (val packet = PacketParser.parse(packetBytes)) {
            is PayloadPacket -> return frame(handle(packet.payload), mtuPayload)
            is StartPacket -> {
                incoming = packet.payload
                expected = packet.size
            }
            is DataPacket -> incoming += packet.payload
            else -> {}
        }
        if (expected >= 0 && incoming.size >= expected) {
            val message = incoming
            expected = -1
            incoming = ByteArray(0)
            return frame(handle(message), mtuPayload)
        }
        return emptyList()
    }

    private fun handle(message: ByteArray): ByteArray? {
        val session = JsonParser.parseString(String(message)).asJsonArray.firstOrNull()?.asJsonObject ?: return null
        val reservation = session.get("server")?.asString?.let { reservations[it] } ?: return refuse()
        val ack = JsonObject()
        val user = session.get("user")?.asString
        if (user == null) {
            ack.addProperty("type", "reservation_ack")
            ack.addProperty("token_id", reservation.encryptedBlob)
            ack.addProperty("processed", "accepted")
            ack.addProperty("sequence", reservation.sequence)
        } else {
            val command = JsonParser.parseString(open(reservation, user) ?: return refuse()).asJsonObject
            val names = command.getAsJsonArray("command").map { it.asString }
            names.forEach {
                commands += it
                if (it == "lock") locked = true
                if (it == "unlock") locked = false
            }
            ack.addProperty("type", "command_v2_ack")
            ack.add("command", command.get("command"))
            ack.add("token", command.get("token"))
            ack.add("transaction_id", command.get("transaction_id"))
        }
        val reply = JsonObject().apply { addProperty("user", seal(reservation, gson.toJson(ack).toByteArray())) }
        return gson.toJson(listOf(reply)).toByteArray()
    }

    private fun refuse(): ByteArray? {
        refused++
        return null
    }

    private fun frame(message: ByteArray?, mtuPayload: Int): List<ByteArray> {
        message ?: return emptyList()
        if (message.size + 1 < mtuPayload) return listOf(PayloadPacket(message).toBytes())
        val packets = mutableListOf<Packet>(StartPacket(message.size, 1, message.copyOfRange(0, mtuPayload - 3)))
        var from = mtuPayload - 3
        var index = 0
        while (from < message.size) {
            val to = minOf(from + mtuPayload - 1, message.size)
            packets += DataPacket(index++ and 0xF, message.copyOfRange(from, to))
            from = to
        }
        return packets.map { it.toBytes() }
    }

    // The user part: Base64 of IV, AES-GCM ciphertext under SHA-256(encryption key), and an
    // HMAC-SHA256 under SHA-256(signing key) over both.
    private fun seal(r: Reservation, plain: ByteArray): String {
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(sha256(r.userEncryptionKey), "AES"), GCMParameterSpec(128, iv))
        val body = iv + cipher.doFinal(plain)
        return Base64.encodeToString(body + mac(r, body), Base64.NO_WRAP)
    }

    private fun open(r: Reservation, text: String): String? {
        val sealed = Base64.decode(text, Base64.NO_WRAP)
        if (sealed.size < 44) return null
        val body = sealed.copyOfRange(0, sealed.size - 32)
        if (!MessageDigest.isEqual(mac(r, body), sealed.copyOfRange(sealed.size - 32, sealed.size))) return null
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(sha256(r.userEncryptionKey), "AES"), GCMParameterSpec(128, body, 0, 12))
        return String(cipher.doFinal(body, 12, body.size - 12))
    }

    private fun mac(r: Reservation, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(sha256(r.userSigningKey), "HmacSHA256")); doFinal(data) }

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
}
