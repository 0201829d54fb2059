package app.ble2

/**
 * Maps a GATT status code to a short readable label, returning "Unknown" for any code not listed.
 */
object GattStatusFormatter {

    fun describeStatus(status: Int): String {
        val statusDesc: String = when (status) {
            0 -> "Success"
            0x101 -> "Failure"
            0x85 -> "Gatt Error"
            8 -> "Device out of range"
            19 -> "Disconnected by Device"
            else -> "Unknown"
        }
        return statusDesc

    }
}
