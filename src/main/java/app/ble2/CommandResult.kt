package app.ble2

import com.raltatia.ble.models.BLEError

/**
 * Outcome of a command: success with optional string info, or failure carrying a BLEError.
 */
sealed class CommandResult {
    data class CommandSuccess(
        val info: Map<String, String>? = null
    ) : CommandResult()

    data class CommandFailure(
        val error: BLEError
    ) : CommandResult()
}
