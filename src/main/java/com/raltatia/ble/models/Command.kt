package com.raltatia.ble.models

/**
 * Base interface for all command sent to car
 */
interface Command {
    val userId: String?
    val token: Int
    /**
     * Nullable here, unlike the non-null transactionId in CommandAck and CommandArguments.
     */
    val transactionId: Long?
}
