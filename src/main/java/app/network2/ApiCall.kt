/*
 * Turns a callback-style API call into a suspending call. awaitCallback hands block a
 * SwaggerCallback and suspends until that callback reports. A success resumes with the response,
 * which may be null. An error or failure resumes by throwing: a SwaggerException, an
 * IllegalStateException or the reported throwable.
 */
package app.network2

import com.raltatia.core.network.SwaggerException
import com.raltatia.core.network.error.SwaggerError

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until [block] reports a result through the given callback.
 * An error callback without an error resumes the coroutine with an [IllegalStateException].
 */
internal suspend fun <T> awaitCallback(block: (SwaggerCallback<T>) -> Unit): T? {
    return suspendCancellableCoroutine { continuation ->
        val callback = object : SwaggerCallback<T> {
            override fun success(response: T?) {
                continuation.resume(response)
            }

            override fun error(error: SwaggerError?) {
                if (error != null) {
                    continuation.resumeWithException(SwaggerException(error))
                } else {
                    continuation.resumeWithException(IllegalStateException("Error callback received without an error"))
                }
            }

            override fun failure(throwable: Throwable, canceled: Boolean) {
                // The canceled flag is not read, so a canceled call throws the same throwable as
                // any other failure.
                continuation.resumeWithException(throwable)
            }
        }
        // block must trigger exactly one callback method; resuming an already resumed continuation
        // throws.
        block(callback)
    }
}
