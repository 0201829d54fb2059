package com.raltatia.ble.models

import uq.c_2

data class StatsRequest(
    val stats: List<StatType>,
    @c_2("token")
    override val token: Int,
    @c_2("transaction_id")
    override val transactionId: Long? = null,
    @c_2("user_id")
    override val userId: String? = null
) : Command {
    /**
     * Not a constructor parameter, so equals, hashCode and copy ignore it; always "stats".
     */
    val type: String = TYPE

    companion object {
        const val TYPE = "stats"
    }
}
