/*
 * Runs the car key's BLE session layer in memory. A SessionCipher given a credential seals a
 * CommandV2 into JSON sessions, JsonCodec parses them back, and decryptBase64Payload opens the
 * user part. Each refusal surfaces as a CryptoFailureException, which the fails helper pins to one
 * CryptoError. Acks are parsed from raw JSON with no cipher involved.
 */
package com.raltatia.ble

import app.ble.session.Base64Util
import app.ble.session.CryptoError
import app.ble.session.JsonCodec
import app.ble.session.SessionCipher
import app.ble2.ConnectBluetoothCredential
import com.raltatia.ble.models.CarCommand
import com.raltatia.ble.models.CommandAck
import com.raltatia.ble.models.CommandV2
import com.raltatia.ble.models.NAck
import com.raltatia.ble.models.ReservationAck
import com.raltatia.ble.util.CryptoFailureException
import com.google.gson.JsonParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The car key's BLE messages: a command sealed with the trip's user keys opens only with the same
 * keys, tampering is caught by the signature, and acks are chosen by their "type".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BleSessionTest {
    /**
     * copy() derives variants of this credential with one field changed, so each failure is tied
     * to that field.
     */
    private val credential = ConnectBluetoothCredential("car-1", 0L, "sign-key", "enc-key", "server-blob", 3L)

    /**
     * Each call builds a new cipher, so the sealing cipher and the opening cipher are separate
     * instances given the same credential.
     */
    private fun cipher(c: ConnectBluetoothCredential = credential) = SessionCipher(Base64Util()).apply { setKeyStore(c) }

    /**
     * Passes only if the block throws CryptoFailureException with exactly this error; a normal
     * return reaches fail, and any other exception escapes the catch.
     */
    private fun fails(expected: CryptoError, block: () -> Unit) {
        try {
            block()
            fail("expected $expected")
        } catch (e: CryptoFailureException) {
            assertEquals(expected, e.cryptoError)
        }
    }

    @Test
    fun sealedCommandOpensWithTheTripKeysOnly() {
        val command = CommandV2(listOf(CarCommand.UNLOCK), token = 5, transactionId = 42L, userId = "u1")
        // single() requires that sealing one command yields exactly one session.
        val session = JsonCodec.parseSessions(String(cipher().encryptCommandSession(command))).single()

        assertEquals("server-blob", session.server)
        assertNull(session.debug_user_plaintext)
        val plain = cipher().decryptBase64Payload(session.user!!.toByteArray())
        assertTrue(plain.contains("\"command\":[\"unlock\"]"))
        assertTrue(plain.contains("\"transaction_id\":42"))

        // Only the signing key differs, so the refusal comes from the signature check.
        fails(CryptoError.SIGNATURE_MISMATCH) {
            cipher(credential.copy(userSigningKey = "other")).decryptBase64Payload(session.user!!.toByteArray())
        }
    }

    @Test
    fun tamperedShortOrMissingInputIsRefused() {
        val user = JsonCodec.parseSessions(String(cipher().encryptCommandSession(
            CommandV2(listOf(CarCommand.LOCK), token = 1, transactionId = 1L)))).single().user!!
        // Flips the lowest bit of byte 14 and re-encodes it, so the input is still valid base64
        // but differs by one bit.
        val bytes = Base64Util().decode(user).also { it[14] = (it[14].toInt() xor 1).toByte() }

        fails(CryptoError.SIGNATURE_MISMATCH) { cipher().decryptBase64Payload(Base64Util().encode(bytes).toByteArray()) }
        // A four-character input is refused as malformed rather than as a bad signature.
        fails(CryptoError.MALFORMED_PAYLOAD) { cipher().decryptBase64Payload("AAAA".toByteArray()) }
        fails(CryptoError.MISSING_CREDENTIAL) { SessionCipher(Base64Util()).encryptReservation() }
        fails(CryptoError.MISSING_CREDENTIAL) { cipher(credential.copy(encryptedBlob = null)).encryptReservation() }
    }

    @Test
    fun acksAreChosenByType() {
        assertTrue(JsonCodec.parseAck("""{"type":"owner_key_ack","token_id":"t","processed":"ok","sequence":3}""") is ReservationAck)
        val ack = JsonCodec.parseAck("""{"type":"command_v2_ack","command":["lock"],"token":7,"transaction_id":9}""") as CommandAck
        assertEquals(listOf(CarCommand.LOCK), ack.command)
        assertEquals(9L, ack.transactionId)
        assertTrue(JsonCodec.parseAck("""{"type":"error","message":"m","error_code":4,"verbose_error":"v","source":"s"}""") is NAck)
        // An unknown type gets no default class; parseAck throws JsonParseException, which the
        // empty catch accepts.
        try {
            JsonCodec.parseAck("""{"type":"mystery"}""")
            fail("unknown ack type")
        } catch (e: JsonParseException) {
        }
    }
}
