/*
 * Holds what a caller supplies per command; timeoutSeconds may be left null.
 */
package com.raltatia.ble.models

data class CommandArguments(
    val transactionId: Long,
    val userId: String,
    val timeoutSeconds: Int? = null
)
