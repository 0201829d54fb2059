/*
 * Context for an installer command in progress. It adds the command type and a millisecond timeout
 * to the shared arguments, callback and start time, and its mutable status starts at
 * WAITING_FOR_CONNECTION.
 */
package com.raltatia.ble.models

import app.ble2.CommandResult

data class InstallerCommandContext(
    val installerCommandType: InstallerCommandType,
    val timeoutMilliseconds: Long,
    override val commandArguments: InternalCommandArguments,
    override val onCommandResult: ((CommandResult) -> Unit),
    override val startTime: Long,
    override var status: CommandStatus = CommandStatus.WAITING_FOR_CONNECTION,
) : CommandContext
