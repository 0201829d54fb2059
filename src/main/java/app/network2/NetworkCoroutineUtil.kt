/*
 * Wraps suspending Retrofit calls and plain suspending blocks so that callers receive a
 * NetworkResult instead of exceptions. Both API wrappers check a reply in the same order: success
 * with a body, then 401, then an empty reply, then a parsed error. A NoNetworkException becomes
 * Loading, while CancellationException is rethrown so coroutine cancellation still works. The
 * object at the end forwards to the top-level functions.
 */
package app.network2

import com.raltatia.core.network.error.ErrorBody
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.core.network.error.SwaggerError
import retrofit2.Response as ApiResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * Maps an API response to NetworkResult; exceptions other than cancellation become results
 * instead of propagating.
 */
suspend fun <T : Any> coroutineApiCall(call: suspend () -> ApiResponse<T>): NetworkResult<T> {
    return try {
        call().run {
            when {
                // A successful reply with a null body reaches the third branch, because Retrofit
                // sets no error body on success, and becomes a Missing body UnknownError.
                isSuccessful() && body() != null -> NetworkResult.Success(body()!!)
                code() == 401 -> NetworkResult.AuthError(SwaggerError.getBody(this))
                body() == null && errorBody() == null -> NetworkResult.UnknownError(Exception("Missing body"))
                else -> NetworkResult.Error(SwaggerError.getBody(this)!!)
            }
        }
    } catch (e: NoNetworkException) {
        NetworkResult.Loading
    } catch (c: CancellationException) {
        throw c
    } catch (e:Exception) {
        NetworkResult.UnknownError(e)
    }
}


/**
 * Differs only in how failures are shaped. A 401 carries no error body, and other error replies
 * become UnknownError holding the error body's message or Unknown Error.
 */
suspend fun <T : Any> coroutineLegacyApiCall(call: suspend () -> ApiResponse<T>): NetworkResult<T> {
    return try {
        call().run {
            when {
                isSuccessful() && body() != null -> NetworkResult.Success(body()!!)
                code() == 401 -> NetworkResult.AuthError()
                body() == null && errorBody() == null -> NetworkResult.UnknownError(Exception("Missing body"))
                else -> NetworkResult.UnknownError(Exception(ErrorBody.getErrorBody(this).error.message ?: "Unknown Error"))
            }
        }
    } catch (e: NoNetworkException) {
        NetworkResult.Loading
    } catch (c: CancellationException) {
        throw c
    } catch (e:Exception) {
        NetworkResult.UnknownError(e)
    }
}

suspend fun<T> networkResultOf(block: suspend () -> T): NetworkResult<T> {
    return try {
        NetworkResult.Success(block())
    } catch (c: CancellationException) {
        throw c
    } catch (t: Throwable) {
        // Throwable is caught, so Errors also end up as UnknownError; coroutine cancellation propagates.
        NetworkResult.UnknownError(t)
    }
}

/** The same calls under the object name that repositories use. */
object NetworkCoroutineUtil {
    /**
     * The package-qualified name selects the top-level function; an unqualified call here would
     * resolve to this member and recurse.
     */
    suspend fun <T : Any> coroutineApiCall(call: suspend () -> ApiResponse<T>): NetworkResult<T> =
        app.network2.coroutineApiCall(call)

    suspend fun <T : Any> coroutineLegacyApiCall(call: suspend () -> ApiResponse<T>): NetworkResult<T> =
        app.network2.coroutineLegacyApiCall(call)

    suspend fun <T> networkResultOf(block: suspend () -> T): NetworkResult<T> = app.network2.networkResultOf(block)
}
