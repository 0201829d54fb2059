package app.ble.session

import app.ble2.ConnectBluetoothCredential
import com.raltatia.ble.models.Command
import com.raltatia.ble.models.Session
import com.raltatia.ble.util.CryptoFailureException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Seals the messages of one trip's BLE session with the keys of its credential.
 *
 * A message is a JSON list of [Session]s. `server` carries the credential's encrypted blob, which
 * only the car can open (it holds the trip's reservation and the user keys); `user` carries the
 * command or ack, sealed with the user keys: AES-256-GCM under SHA-256(user encryption key), the
 * 12-byte IV first, then HMAC-SHA256 under SHA-256(user signing key) over IV and ciphertext,
 * all Base64. The debug forms carry the same JSON in plain Base64.
 */
class SessionCipher(private val base64: Base64Util) {
    private var credential: ConnectBluetoothCredential? = null
    private val random = SecureRandom()

    fun setKeyStore(credential: ConnectBluetoothCredential) {
        this.credential = credential
    }

    fun encryptReservation(): ByteArray =
        message(Session(server = blob()))

    fun encodeDebugReservation(): ByteArray {
        val reservation = credential?.debugReservation ?: throw CryptoFailureException(CryptoError.MISSING_CREDENTIAL)
        return message(Session(debug_server_plaintext = base64.encode(JsonCodec.toJson(reservation).toByteArray())))
    }

    fun encryptCommandSession(command: Command): ByteArray =
        message(Session(server = blob(), user = seal(JsonCodec.toJson(command).toByteArray())))

    fun encodeCommand(command: Command): ByteArray =
        message(Session(debug_user_plaintext = base64.encode(JsonCodec.toJson(command).toByteArray())))

    /** Opens a sealed `user` field given as the bytes of its Base64 text. */
    fun decryptBase64Payload(payload: ByteArray): String {
        val sealed = try {
            base64.decode(String(payload, Charsets.UTF_8))
        } catch (e: IllegalArgumentException) {
            throw CryptoFailureException(CryptoError.MALFORMED_PAYLOAD)
        }
        if (sealed.size < IV_SIZE + MAC_SIZE) throw CryptoFailureException(CryptoError.MALFORMED_PAYLOAD)
        val body = sealed.copyOfRange(0, sealed.size - MAC_SIZE)
        val mac = sealed.copyOfRange(sealed.size - MAC_SIZE, sealed.size)
        if (!MessageDigest.isEqual(mac, sign(body))) throw CryptoFailureException(CryptoError.SIGNATURE_MISMATCH)
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, encryptionKey(), GCMParameterSpec(TAG_BITS, body, 0, IV_SIZE))
            String(cipher.doFinal(body, IV_SIZE, body.size - IV_SIZE), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            throw CryptoFailureException(CryptoError.CIPHER_FAILED)
        }
    }

    private fun seal(plain: ByteArray): String {
        val iv = ByteArray(IV_SIZE).also { random.nextBytes(it) }
        val body = try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey(), GCMParameterSpec(TAG_BITS, iv))
            iv + cipher.doFinal(plain)
        } catch (e: GeneralSecurityException) {
            throw CryptoFailureException(CryptoError.CIPHER_FAILED)
        }
        return base64.encode(body + sign(body))
    }

    private fun sign(data: ByteArray): ByteArray {
        val key = credential?.userSigningKey ?: throw CryptoFailureException(CryptoError.MISSING_CREDENTIAL)
        return Mac.getInstance(MAC).run {
            init(SecretKeySpec(sha256(key), MAC))
            doFinal(data)
        }
    }

    private fun encryptionKey(): SecretKeySpec {
        val key = credential?.userEncryptionKey ?: throw CryptoFailureException(CryptoError.MISSING_CREDENTIAL)
        return SecretKeySpec(sha256(key), "AES")
    }

    private fun blob(): String =
        credential?.encryptedBlob ?: throw CryptoFailureException(CryptoError.MISSING_CREDENTIAL)

    private fun message(session: Session): ByteArray = JsonCodec.toJson(listOf(session)).toByteArray()

    private fun sha256(text: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val MAC = "HmacSHA256"
        const val IV_SIZE = 12
        const val TAG_BITS = 128
        const val MAC_SIZE = 32
    }
}
