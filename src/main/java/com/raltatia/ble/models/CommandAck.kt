package com.raltatia.ble.models

import uq.c_2

/**
 * Command acknowledge response from car
 */
internal data class CommandAck(
    override val type: String,
    val command: List<CarCommand>,
    val token: Int,
    @c_2("transaction_id") val transactionId: Long
) : Ack
