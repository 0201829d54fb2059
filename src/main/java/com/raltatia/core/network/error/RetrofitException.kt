/*
 * Wraps a RetrofitError with its request URL, an optional response and a kind, and is built only
 * through the three companion factories. Only the HTTP factory keeps a response; the network and
 * unexpected factories store an empty URL and no response. getUserMessage and
 * getUserMessageFromResources both turn the response's error body into display text and share one
 * cached string. Both also log the URL and this exception to the crash reporter on every call.
 */
package com.raltatia.core.network.error

import android.content.Context
import app.crashreport.CrashReporter
import app.resources.AppStrings
import strings.sync.RemoteStringResources
import retrofit2.Response
import java.lang.reflect.Type

class RetrofitException private constructor(
    private val url: String,
    private val response: Response<*>?,
    private val successType: Type?,
    private val kind: ErrorKind,
    private val retrofitError: RetrofitError
) : RuntimeException(retrofitError) {

    private var errorBody: ErrorBody? = null
    /**
     * Shared by both user-message methods. The error body can be read only once, so the first
     * parsed text is kept for later calls.
     */
    private var cachedMessage: String? = null

    fun getUserMessage(context: Context): String {
        if (cachedMessage.isNullOrBlank()) {
            response?.let { apiResponse ->
                SwaggerError.parseFromRetrofit(apiResponse)?.let {
                    // A non-blank error_id with no '0' in it, such as "INVALID_EMAIL", is looked
                    // up as a string key. One such as "E1001" falls back to the server message.
                    cachedMessage = if (!it.error_id.isNullOrBlank() && !it.error_id.contains("0")) AppStrings.getStringOrNull(context, it.error_id) else it.message
                }
            }
        }
        CrashReporter.logMessage("url: $url")
        CrashReporter.logException(this)
        // The fallback is used when there is no response, the body cannot be parsed, or the key
        // lookup returns null.
        return cachedMessage ?: "Something went wrong"
    }

    fun getUserMessageFromResources(appStringsResourceManager: RemoteStringResources): String {
        if (cachedMessage.isNullOrBlank()) {
            response?.let { apiResponse ->
                SwaggerError.parseFromRetrofit(apiResponse)?.let {
                    cachedMessage = if (!it.error_id.isNullOrBlank() && !it.error_id.contains("0")) appStringsResourceManager.getStringResourceByKey(it.error_id) else it.message
                }
            }
        }
        CrashReporter.logMessage("url: $url")
        CrashReporter.logException(this)
        return cachedMessage ?: "Something went wrong"
    }

    fun getStatusCode(): Int {
        // Integer.MIN_VALUE marks network and unexpected errors, which have no response.
        return response?.code() ?: Integer.MIN_VALUE
    }

    fun getKind(): ErrorKind {
        return kind
    }

    fun getResponse(): Response<*>? {
        return response
    }

    fun logError() {
        // Logs the status code, cause and message as separate breadcrumbs, without logging the
        // exception itself.
        CrashReporter.logMessage("code: ${getStatusCode()}")
        retrofitError.cause?.toString()?.let {
            CrashReporter.logMessage("exception: $it")
        }
        retrofitError.message?.let {
            CrashReporter.logMessage("message: $it")
        }
    }

    override val message: String
        get() {
            return (errorBody?.error?.message ?: "Something went wrong")
        }

    enum class ErrorKind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    companion object {
        fun createHttpError(
            response: Response<*>,
            successType: Type?,
            retrofitError: RetrofitError
        ): RetrofitException {
            return RetrofitException(
                url = response.raw().request.url.toString(),
                response = response,
                successType = successType,
                ErrorKind.HTTP,
                retrofitError
            )
        }

        fun createNetworkError(exception: RetrofitError): RetrofitException {
            return RetrofitException(
                url = "",
                response = null,
                successType = null,
                kind = ErrorKind.NETWORK,
                retrofitError = exception
            )
        }

        fun createUnexpectedError(exception: RetrofitError): RetrofitException {
            return RetrofitException(
                "",
                response = null,
                successType = null,
                kind = ErrorKind.UNEXPECTED,
                retrofitError = exception
            )
        }
    }
}
