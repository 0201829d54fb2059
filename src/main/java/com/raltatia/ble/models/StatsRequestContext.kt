/*
 * Tracks one stats command's arguments, result callback and start time; status starts at
 * WAITING_FOR_CONNECTION and can be reassigned.
 */
package com.raltatia.ble.models

import app.ble2.CommandResult

data class StatsRequestContext(
    override val commandArguments: InternalCommandArguments,
    override val onCommandResult: (CommandResult) -> Unit,
    override val startTime: Long,
    override var status: CommandStatus = CommandStatus.WAITING_FOR_CONNECTION
) : CommandContext
