package com.raltatia.ble.models

import json.JsonName

data class CommandV2(
    val command: List<CarCommand>,
    override val token: Int,
    @field:JsonName("transaction_id") override val transactionId: Long?,
    @field:JsonName("user_id") override val userId: String? = null,
) : Command {
    /**
     * Declared in the body, not the constructor, so equals, hashCode, copy and toString ignore it.
     */
    val type = "command_v2"
}
