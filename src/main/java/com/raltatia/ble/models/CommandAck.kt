package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

/**
 * Command acknowledge response from car
 */
data class CommandAck(
    override val type: String,
    val command: List<CarCommand>,
    val token: Int,
    @SerializedName("transaction_id") val transactionId: Long
) : Ack
