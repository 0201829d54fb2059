package app.network2

import com.raltatia.core.network.error.SwaggerError

sealed class NetworkResult {
    object Success : NetworkResult() {
        override fun toString(): String = "NetworkResult.Success"
    }
    object Idle : NetworkResult()
    data class Error(val error: SwaggerError): NetworkResult() {
        override fun toString(): String = "CompletableNetworkResult.Error(${error.error_id}"
    }
    data class UnknownError(val throwable: Throwable): NetworkResult() {
        override fun toString(): String = "CompletableNetworkResult.UnknownError(${throwable.message}"
    }
    /**
     * The error is optional so an auth failure can be reported without a parsed body.
     */
    data class AuthError(val error: SwaggerError? = null): NetworkResult()
}
