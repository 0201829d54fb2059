/*
 * Request body carrying the one-time password to be validated.
 */
package com.raltatia.api_getaround.model

data class BokuValidateOtpRequestBody(
    val otp: String
)
