package com.raltatia.ble.models

import json.JsonName

data class InstallerCommand(
    val command: InstallerCommandType,
    override val token: Int,
    @field:JsonName("transaction_id") override val transactionId: Long?,
    @field:JsonName("user_id") override val userId: String? = null
) : Command {
    /**
     * Body property: always "installer_command", and ignored by equals, hashCode and copy.
     */
    val type = "installer_command"
}
