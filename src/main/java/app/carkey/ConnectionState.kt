/*
 * Connection stages shown to state listeners, mapped from BLE CarKeyStatus values.
 */
package app.carkey

enum class ConnectionState {
    SCANNING,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
