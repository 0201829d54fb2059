/*
 * Request body carrying a single URI string, serialized under the key uri.
 */
package com.raltatia.api_getaround.model.request

data class TeslaAuthUrlRequest(
    val uri: String
)
