package app.ble2

/**
 * Key connection states reported to the app through onCarKeyStatusChanged.
 */
enum class CarKeyStatus {
    INITIALIZED,
    SCANNING,
    CONNECTING,
    CONNECTED,
    RESERVATION_VALIDATED,
    DISABLED
}
