package app.ble2

import com.raltatia.ble.models.DebugReservation

/**
 * Credentials used to connect to a device over Bluetooth.
 */
data class ConnectBluetoothCredential(
    val deviceName: String,
    val startTime: Long? = null,
    val userSigningKey: String?,
    val userEncryptionKey: String?,
    val encryptedBlob: String?,
    val sequence: Long?
) {
    /**
     * It sits outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var debugReservation: DebugReservation? = null
}
