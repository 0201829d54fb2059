/*
 * Declares a callback for success, a possibly null API error, or a thrown failure.
 */
package app.network2

import com.raltatia.core.network.error.SwaggerError

interface SwaggerCallback<T> {
    fun success(response: T?)
    fun error(error: SwaggerError?)
    fun failure(throwable: Throwable, canceled: Boolean)
}
