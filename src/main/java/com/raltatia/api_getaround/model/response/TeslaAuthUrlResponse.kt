/*
 * Holds one uri string from the response, which may be null.
 */
package com.raltatia.api_getaround.model.response

data class TeslaAuthUrlResponse (
    val uri: String?
)
