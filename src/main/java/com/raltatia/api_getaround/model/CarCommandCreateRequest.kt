/*
 * Request body naming the command to run; nonce defaults to null when omitted.
 */
package com.raltatia.api_getaround.model

data class CarCommandCreateRequest (
    val command: String,
    val nonce: Long? = null,
)
