package com.raltatia.ble.models

import uq.c_2

/**
 * Only sequence and token are nullable; every other field is required.
 */
data class NAck(
    override val type: String,
    val sequence: Long?,
    val token: Int?,
    val message: String,
    @c_2("error_code")
    val errorCode: Int,
    @c_2("verbose_error")
    val verboseError: String,
    val source: String
) : Ack
