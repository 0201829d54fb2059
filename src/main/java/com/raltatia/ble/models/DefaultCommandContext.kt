/*
 * Context for a car command in progress. It holds the arguments, result callback and start time,
 * plus a mutable status that starts at WAITING_FOR_CONNECTION.
 */
package com.raltatia.ble.models

import app.ble2.CommandResult

data class DefaultCommandContext(
    val carCommand: CarCommand,
    override val commandArguments: InternalCommandArguments,
    override val onCommandResult: (CommandResult) -> Unit,
    override val startTime: Long,
    override var status: CommandStatus = CommandStatus.WAITING_FOR_CONNECTION
) : CommandContext
