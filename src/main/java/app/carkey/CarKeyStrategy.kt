package app.carkey

import app.ble.BleEventType
import app.ble.CarKeyData

/**
 * Common contract for lock/unlock strategies. setCallbacks accepts null listeners.
 */
interface CarKeyStrategy {
    fun stop()
    fun start()
    fun setCallbacks(stateListener: ((ConnectionState) -> Unit)?,
                     messageListener: ((CarKeyEvent) -> Unit)?,
                     analyticsListener: ((BleEventType, CarKeyData) -> Unit)?)

    // Execute the command and invoke the callback when done. The transaction ID is passed
    // along.
    fun executeCommand(commandType: CommandType, transactionId: Long, onCommandResult: (CommandResult) -> Unit)

    // Release all resources associated.
    fun release()
}
