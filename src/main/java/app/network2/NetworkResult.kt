package app.network2

import app.crashreport.CrashReporter
import com.raltatia.core.network.error.SwaggerError

/**
 * Only Error and UnknownError override report(); Success, AuthError and Loading keep the no-op
 * default.
 */
sealed class NetworkResult<out T> {

    /** request succeeded. */
    data class Success<T>(val value: T?) : NetworkResult<T>() {
        /**
         * Prints only the type name, never the value.
         */
        override fun toString() = "NetworkResult.Success"
    }

    /** The request returned a [SwaggerError]. */
    data class Error(val error: SwaggerError) : NetworkResult<Nothing>() {
        override fun toString() = "NetworkResult.Error(${error.error_id}"
        override fun report() {
            CrashReporter.logMessage(error.toString())
        }
    }

    /**
     * error defaults to null, so an auth failure can be built without a server error.
     */
    data class AuthError(val error: SwaggerError? = null) : NetworkResult<Nothing>()

    /** The request failed with an unknown error (see throwable). */
    data class UnknownError(val throwable: Throwable) : NetworkResult<Nothing>() {
        override fun toString() = "NetworkResult.UnknownError(${throwable.message}"
        override fun report() {
            CrashReporter.logException(throwable)
        }
    }

    object Loading : NetworkResult<Nothing>()

    /**
     * Report exception to crash-report library (if required).
     */
    open fun report() {
        // NO-OP
    }
}
