/*
 * Exception whose message is the error text of an optional SwaggerError.
 */
package com.raltatia.core.network

import com.raltatia.core.network.error.SwaggerError

class SwaggerException(error: SwaggerError?) : Exception(error?.error) {
    private val swaggerError = error
}
