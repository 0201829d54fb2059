package app.ble

/**
 * Enum representing different BLE and network command events.
 */
enum class BleEventType {
    /** BLE connection established successfully */
    BLE_CONNECT_SUCCESS,

    /** BLE connection failed to establish */
    BLE_CONNECT_FAILURE,

    /** BLE reservation was successful */
    BLE_RESERVATION_SUCCESS,

    /** BLE reservation failed */
    BLE_RESERVATION_FAILURE,

    /** BLE command execution was successful */
    BLE_COMMAND_SUCCESS,

    /** BLE command execution failed */
    BLE_COMMAND_FAILURE,

    /** Network command was successful */
    NETWORK_COMMAND_SUCCESS,

    /** Network command failed */
    NETWORK_COMMAND_FAILURE,
}
