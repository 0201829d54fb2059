/*
 * Holds the outcome of a network call that returns no body. The cases are success, idle, a parsed
 * API error, an unexpected throwable, and an auth failure.
 */
package app.network2

import com.raltatia.core.network.error.SwaggerError

sealed class CompletableNetworkResult {
    /**
     * Success and Idle are singletons, so callers can match them with `is` or compare them by
     * identity.
     */
    object Success : CompletableNetworkResult() {
        override fun toString(): String = "NetworkResult.Success"
    }
    object Idle : CompletableNetworkResult()
    data class Error(val error: SwaggerError): CompletableNetworkResult() {
        override fun toString(): String = "CompletableNetworkResult.Error(${error.error_id}"
    }
    data class UnknownError(val throwable: Throwable): CompletableNetworkResult() {
        override fun toString(): String = "CompletableNetworkResult.UnknownError(${throwable.message}"
    }
    /**
     * The error is optional so an auth failure can be reported without a parsed body.
     */
    data class AuthError(val error: SwaggerError? = null): CompletableNetworkResult()
}
