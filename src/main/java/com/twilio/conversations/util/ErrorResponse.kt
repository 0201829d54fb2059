/*
 * Server error body; absent fields default to empty message, zero code, no params.
 */
package com.twilio.conversations.util

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorResponse(
    val message: String = "",
    val code: Int = 0,
    val params: Params? = null
)
