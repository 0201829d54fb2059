/*
 * Request payload that sends a list of car commands, with transaction and user IDs serialized
 * under snake_case keys.
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

data class CommandV2(
    val command: List<CarCommand>,
    override val token: Int,
    @field:SerializedName("transaction_id") override val transactionId: Long?,
    @field:SerializedName("user_id") override val userId: String? = null,
) : Command {
    /**
     * Declared in the body, so the generated equals, hashCode, copy and toString leave it out.
     */
    val type = "command_v2"
}
