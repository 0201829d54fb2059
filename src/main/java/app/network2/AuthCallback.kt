/*
 * Adds an unauthorized hook to SwaggerCallback, which NetworkCallbackAdapter calls for HTTP 401
 * replies.
 */
package app.network2

interface AuthCallback<T>: SwaggerCallback<T> {
    fun onUnauthorized()
}
