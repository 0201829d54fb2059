/*
 * Holds an Ack reply with an error code, message and source; Gson maps errorCode and verboseError
 * from error_code and verbose_error.
 */
package com.raltatia.ble.models

import com.google.gson.annotations.SerializedName

data class NAck(
    override val type: String,
    val sequence: Long?,
    val token: Int?,
    val message: String,
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("verbose_error")
    val verboseError: String,
    val source: String
) : Ack
