/*
 * Builds a Command asking for the listed stats, with snake_case JSON keys for transaction_id and
 * user_id.
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

data class StatsRequest(
    val stats: List<StatType>,
    @SerializedName("token")
    override val token: Int,
    @SerializedName("transaction_id")
    override val transactionId: Long? = null,
    @SerializedName("user_id")
    override val userId: String? = null
) : Command {
    /**
     * Set outside the constructor, so every request carries type "stats" and copy() cannot change
     * it.
     */
    val type: String = TYPE

    companion object {
        const val TYPE = "stats"
    }
}
