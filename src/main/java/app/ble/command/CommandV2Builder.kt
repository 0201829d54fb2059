/*
 * Builds CommandV2 messages for car actions. Each builder copies the token, transaction id and
 * user id from the given InternalCommandArguments, and they differ only in the list of CarCommand
 * values placed in the message.
 */
package app.ble.command

import com.raltatia.ble.models.CarCommand
import com.raltatia.ble.models.CommandV2
import com.raltatia.ble.models.InternalCommandArguments

/**
 * Each call constructs a fresh CommandV2 from its arguments, so the same arguments can be reused
 * for several commands.
 */
object CommandV2Builder {

    fun lockCommand(commandArguments: InternalCommandArguments) = CommandV2(
        command = listOf(CarCommand.LOCK),
        token = commandArguments.token,
        transactionId = commandArguments.transactionId,
        userId = commandArguments.userId,
    )

    fun pingCommand(commandArguments: InternalCommandArguments) = CommandV2(
        command = listOf(CarCommand.PING),
        token = commandArguments.token,
        transactionId = commandArguments.transactionId,
        userId = commandArguments.userId,
    )

    fun starterDisableCommand(commandArguments: InternalCommandArguments) = CommandV2(
        command = listOf(CarCommand.STARTER_DISABLE),
        token = commandArguments.token,
        transactionId = commandArguments.transactionId,
        userId = commandArguments.userId,
    )

    fun starterEnableCommand(commandArguments: InternalCommandArguments) = CommandV2(
        command = listOf(CarCommand.STARTER_ENABLE),
        token = commandArguments.token,
        transactionId = commandArguments.transactionId,
        userId = commandArguments.userId,
    )

    /**
     * Sends two actions in one message, UNLOCK followed by STARTER_ENABLE, in that list order,
     * sharing a single token and transaction id.
     */
    fun unlockAndEnableCommand(commandArguments: InternalCommandArguments) = CommandV2(
        command = listOf(CarCommand.UNLOCK, CarCommand.STARTER_ENABLE),
        token = commandArguments.token,
        transactionId = commandArguments.transactionId,
        userId = commandArguments.userId,
    )
}
