/*
 * Holds an Ack reply whose tokenId Gson reads from the JSON key token_id.
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

data class ReservationAck(
    override val type: String,
   @SerializedName("token_id")
    val tokenId: String,
    val processed: String,
    val sequence: Int
) : Ack
