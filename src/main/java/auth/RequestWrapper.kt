/*
 * Wraps an optional OkHttp Request, which defaults to null when omitted.
 */
package auth

import okhttp3.Request

class RequestWrapper(
    val request: Request? = null
)
