/*
 * The three states a BleTransaction tracks separately for its BLE and network sides.
 */
package app.ble

enum class ProgressStatus {
    IN_PROGRESS,
    COMPLETE,
    ERROR,
}
