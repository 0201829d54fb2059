/*
 * Enumerates unlock states, from confirmation and sending to success, Bluetooth prompts or errors.
 */
package carkey

internal enum class UnlockState {
    CONFIRM,
    SENDING,
    SUCCESS,
    ENABLE_BLUETOOTH,
    ERROR_DEFAULT,
    ERROR_MOVE_CLOSER_TO_CAR,
    ERROR_NO_INTERNET_NO_BLUETOOTH,
    CONTACT_GETAROUND,
    ENABLE_BLE_PROMPT,
}
