package com.raltatia.ble.models

/**
 * Internal arguments attached to a command.
 *
 * @param transactionId Id for the unique transaction of the command
 * @param userId User ID if available (may be null)
 * @param token Token for the authenticity of a command
 */
class InternalCommandArguments(
    val transactionId: Long? = null, val userId: String? = null, var token: Int
)
