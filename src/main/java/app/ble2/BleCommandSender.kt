/*
 * Turns app requests into commands, encrypts them with SessionCipher and writes the bytes through
 * BlePacketTransceiver, then decodes what the peripheral returns into an Ack and hands it to a
 * CommandResultListener. The sender registers itself as the transceiver's listener when it is
 * built, so replies arrive through onPayload. The useNewCrypto flag picks session encryption or
 * the legacy encoding on both the outgoing and the incoming side. Failures on either path are
 * reported through onError rather than thrown to the caller.
 */
package app.ble2

import app.ble.command.CommandV2Builder
import app.ble.command.InstallerCommandBuilder
import app.ble.command.StatsRequestBuilder
import com.raltatia.ble.models.Ack
import com.raltatia.ble.models.BLEError
import com.raltatia.ble.models.Command
import com.raltatia.ble.models.CommandAck
import com.raltatia.ble.models.InstallerCommandAck
import com.raltatia.ble.models.InstallerCommandType
import com.raltatia.ble.models.InternalCommandArguments
import com.raltatia.ble.models.NAck
import com.raltatia.ble.models.ReservationAck
import com.raltatia.ble.models.Session
import com.raltatia.ble.models.StatType
import com.raltatia.ble.models.StatsAck
import app.ble.packet.BlePacketTransceiver
import app.ble.session.Base64Util
import app.ble.session.JsonCodec
import app.ble.session.SessionCipher
import com.raltatia.ble.util.CryptoFailureException

/**
 * Sends commands to the BLE peripheral and dispatches the acks it returns.
 */
class BleCommandSender(
    private val networkProtocolManager: BlePacketTransceiver,
    private val onMessageReceiveListener: CommandResultListener,
    private val cryptoUtil: SessionCipher,
    private val base64Util: Base64Util
) : BlePacketTransceiver.Listener {
    /**
     * Chooses session encryption over the legacy encoding for the handshake, every command and
     * every received payload; it starts true and no code in this class reassigns it, so the legacy
     * branches are not taken here.
     */
    private var useNewCrypto: Boolean = true

    init {
        // Without this registration the transceiver has no one to deliver payloads to, and no ack
        // would ever reach the result listener.
        networkProtocolManager.setListener(this)
    }

    /**
     * Dispatches the parsed [Ack] to the [CommandResultListener].
     */
    private fun dispatchAck(ack: Ack) {
        // Each known ack type goes to its own callback; any other Ack subtype is reported as
        // UnsupportedAckType instead of being dropped.
        when (ack) {
            is ReservationAck -> onMessageReceiveListener.onReservationAck(ack)
            is CommandAck -> onMessageReceiveListener.onCommandAck(ack)
            is InstallerCommandAck -> onMessageReceiveListener.onInstallerCommandAck(ack)
            is StatsAck -> onMessageReceiveListener.onStatsAck(ack)
            is NAck -> onMessageReceiveListener.onNack(ack)
            else -> onMessageReceiveListener.onError(BLEError.UnsupportedAckType)
        }
    }

    /** Encrypts the command and sends it over BLE. */
    private fun sendCommand(command: Command) {
        // The crypto-specific catch comes first so its cryptoError survives in CryptoFailed;
        // anything else thrown while encoding or sending, including by the transceiver, becomes
        // CryptoException with only the message. Nothing is sent if encoding fails.
        try {
            val bytes = if (useNewCrypto) {
                cryptoUtil.encryptCommandSession(command)
            } else {
                cryptoUtil.encodeCommand(command)
            }
            networkProtocolManager.send(bytes)
        } catch (e: CryptoFailureException) {
            onMessageReceiveListener.onError(BLEError.CryptoFailed(e.cryptoError))
        } catch (e: Exception) {
            onMessageReceiveListener.onError(BLEError.CryptoException(e.message))
        }
    }

    /** Called with the received payload from the peripheral. */
    override fun onPayload(data: ByteArray) {
        try {
            val sessions: List<Session> = JsonCodec.parseSessions(String(data, Charsets.UTF_8))
            // Only the first session is read. In new-crypto mode plaintext is null, so the elvis
            // falls through to decrypting the user field; in legacy mode a null
            // debug_user_plaintext falls back the same way. An empty session list or a null user
            // throws and is reported as CryptoException.
            val plaintext = if (useNewCrypto) null else sessions[0].debug_user_plaintext
            val plainTextNonNull =
                plaintext?.let { base64Util.decodeBase64Text(it) }
                    ?: cryptoUtil.decryptBase64Payload(
                        sessions[0].user!!.toByteArray(Charsets.UTF_8)
                    )
            val parsed = JsonCodec.parseAck(plainTextNonNull)
            dispatchAck(parsed)
        } catch (e: CryptoFailureException) {
            onMessageReceiveListener.onError(
                BLEError.CryptoFailed(e.cryptoError)
            )
        } catch (e: Exception) {
            onMessageReceiveListener.onError(
                BLEError.CryptoException(e.message)
            )
        }
    }

    /**
     * Each received payload ends in exactly one callback, either the matching ack handler or
     * onError; a send calls back only when it fails.
     */
    interface CommandResultListener {
        fun onError(bleError: BLEError)
        fun onReservationAck(ack: ReservationAck)
        fun onCommandAck(ack: CommandAck)
        fun onStatsAck(ack: StatsAck)
        fun onNack(ack: NAck)
        fun onInstallerCommandAck(ack: InstallerCommandAck)
    }

    /**
     * Asks for fuel statistics only; no other StatType is requested here.
     */
    fun requestFuelStats(commandArguments: InternalCommandArguments) {
        sendCommand(
            StatsRequestBuilder.createStatsRequest(
                listOf(StatType.FUEL),
                commandArguments
            )
        )
    }

    fun sendInstallerCommand(
        installerCommandType: InstallerCommandType,
        commandArguments: InternalCommandArguments
    ) {
        sendCommand(InstallerCommandBuilder.createCommand(installerCommandType, commandArguments))
    }

    fun sendReservationCommand(commandArguments: InternalCommandArguments) {
        sendCommand(CommandV2Builder.lockCommand(commandArguments))
    }

    fun sendStatsCommand(commandArguments: InternalCommandArguments) {
        sendCommand(CommandV2Builder.pingCommand(commandArguments))
    }

    /**
     * Encrypts the reservation itself rather than a built Command, so it repeats the encode, send
     * and error-reporting steps of sendCommand, with the same choice made by useNewCrypto.
     */
    fun sendHandshake() {
        try {
            val bytes = if (useNewCrypto) {
                cryptoUtil.encryptReservation()
            } else {
                cryptoUtil.encodeDebugReservation()
            }
            networkProtocolManager.send(bytes)
        } catch (e: CryptoFailureException) {
            onMessageReceiveListener.onError(
                BLEError.CryptoFailed(e.cryptoError)
            )
        } catch (e: Exception) {
            onMessageReceiveListener.onError(
                BLEError.CryptoException(e.message)
            )
        }
    }

    fun sendStarterDisableCommand(commandArguments: InternalCommandArguments) {
        sendCommand(CommandV2Builder.starterDisableCommand(commandArguments))
    }

    fun sendStarterEnableCommand(commandArguments: InternalCommandArguments) {
        sendCommand(CommandV2Builder.starterEnableCommand(commandArguments))
    }

    fun sendUnlockAndEnableCommand(commandArguments: InternalCommandArguments) {
        sendCommand(CommandV2Builder.unlockAndEnableCommand(commandArguments))
    }
}
