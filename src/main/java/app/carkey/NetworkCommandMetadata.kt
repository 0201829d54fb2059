/*
 * Holds one pending network command with its callback, stamping elapsed realtime at creation for
 * timing.
 */
package app.carkey

import android.os.SystemClock

internal data class NetworkCommandMetadata(
    val command: String,
    val transactionId: Long,
    val onCommandResult: (CommandResult) -> Unit,
    val startTime: Long = SystemClock.elapsedRealtime(),
)
