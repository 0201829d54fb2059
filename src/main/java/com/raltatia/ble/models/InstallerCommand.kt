/*
 * Request payload for a single installer command type, with transactionId serialized as
 * transaction_id and userId as user_id.
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

data class InstallerCommand(
    val command: InstallerCommandType,
    override val token: Int,
    @field:SerializedName("transaction_id") override val transactionId: Long?,
    @field:SerializedName("user_id") override val userId: String? = null
) : Command {
    /**
     * A body property, so the generated equals, copy and toString ignore it.
     */
    val type = "installer_command"
}
