/*
 * Lists every failure the BLE layer can report as one sealed type, so a when over BLEError can
 * cover all cases. Cases with no detail are singletons; cases that carry a status code, a message,
 * a CryptoError or a CarKeyStatus are data classes.
 */
package com.raltatia.ble.models

import app.ble.session.CryptoError
import app.ble2.CarKeyStatus

sealed class BLEError {
    /**
     * For singleton cases the result is just the class's simple name, e.g. CommandTimeout prints
     * as "CommandTimeout" and not with the default hash suffix.
     */
    override fun toString() = if ((this::class).isData) {
        super.toString()
    } else { this::class.simpleName.toString() }

    object BleNotSupported : BLEError()

    object MissingBluetoothCredential : BLEError()

    object BluetoothPermissionDenied : BLEError()

    object BluetoothNotEnabled : BLEError()

    object WriteCharacteristicFailed : BLEError()

    object EnableNotificationFailed : BLEError()

    object ServiceDiscoveryFailed : BLEError()

    /**
     * errorCode holds the platform's scan failure code, passed through unchanged.
     */
    data class ScanFailed(val errorCode: Int) : BLEError()

    data class ConnectionError(val status: Int, val state: Int) : BLEError()

    data class MtuRequestFailed(val status: Int) : BLEError()

    object Unknown : BLEError()

    object PacketOutOfSync : BLEError()

    object IndexOutOfBound : BLEError()

    data class CryptoFailed(
        val cryptoError: CryptoError
    ) : BLEError()

    data class CryptoException(val msg: String?) : BLEError()

    data class PeripheralError(val msg: String?) : BLEError()

    object RequestMismatch : BLEError()

    object AlreadyConnectingOrConnected : BLEError()

    object CommandAlreadyPending : BLEError()

    object CommandTimeout : BLEError()

    /**
     * Records which CarKeyStatus the command was stuck in when it timed out.
     */
    data class PendingCommandTimeout(
        val status: CarKeyStatus
    ) : BLEError()

    object ConnectTimeout : BLEError()

    object UnsupportedAckType : BLEError()
}
