package com.raltatia.ble.models

import uq.c_2

/**
 * Unlike NAck, sequence here is a non-null Int, not Long.
 */
data class ReservationAck(
    override val type: String,
   @c_2("token_id")
    val tokenId: String,
    val processed: String,
    val sequence: Int
) : Ack
