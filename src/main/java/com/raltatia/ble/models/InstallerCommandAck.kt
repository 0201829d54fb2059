package com.raltatia.ble.models

import json.JsonName

/**
 * Unlike the commands, transactionId is non-null here, and type is a constructor value.
 */
data class InstallerCommandAck(
    override val type: String,
    val command: InstallerCommandType,
    val token: Int,
    @field:JsonName("transaction_id") val transactionId: Long,
    val info: Map<String, String>?,
) : Ack
