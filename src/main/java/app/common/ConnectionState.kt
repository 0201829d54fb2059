package app.common

/**
 * Whether the device has a usable network connection (the car key's own connection is
 * app.carkey.ConnectionState).
 */
enum class ConnectionState {
    CONNECTED,
    NOT_CONNECTED
}
