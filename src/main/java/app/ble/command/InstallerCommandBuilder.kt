/*
 * Wraps an InstallerCommandType with the token, transaction id and user id from
 * InternalCommandArguments to produce an InstallerCommand.
 */
package app.ble.command

import com.raltatia.ble.models.InstallerCommand
import com.raltatia.ble.models.InstallerCommandType
import com.raltatia.ble.models.InternalCommandArguments

object InstallerCommandBuilder {
    /**
     * The command type is passed through unchanged, and the function is visible only within this
     * module.
     */
    internal fun createCommand(
        installerCommandType: InstallerCommandType,
        commandArguments: InternalCommandArguments,
    ) = InstallerCommand(
        command = installerCommandType,
        token = commandArguments.token,
        transactionId = commandArguments.transactionId,
        userId = commandArguments.userId,
    )
}
