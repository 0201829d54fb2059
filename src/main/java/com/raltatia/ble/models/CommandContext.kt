/*
 * Tracks one command in flight: its arguments, result callback, start time and status.
 */
package com.raltatia.ble.models

import app.ble2.CommandResult

interface CommandContext {
    val commandArguments: InternalCommandArguments
    val onCommandResult: (result: CommandResult) -> Unit
    val startTime: Long
    var status: CommandStatus
}
