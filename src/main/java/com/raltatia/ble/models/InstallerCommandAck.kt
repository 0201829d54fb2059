/*
 * Reply to an installer command. Unlike the request, transactionId is non-null here, and info may
 * be null.
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

data class InstallerCommandAck(
    override val type: String,
    val command: InstallerCommandType,
    val token: Int,
    @field:SerializedName("transaction_id") val transactionId: Long,
    val info: Map<String, String>?,
) : Ack
