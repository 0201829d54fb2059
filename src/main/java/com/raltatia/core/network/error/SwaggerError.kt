/*
 * Describes the JSON error body returned by the API and parses it from either a Retrofit or an
 * OkHttp response. Both parsers read the body as a string and then decode it with the shared Gson
 * instance. A read failure or a decode failure is logged to the crash reporter and yields null
 * instead of throwing. Reading consumes the body, so each response can be parsed only once.
 */
package com.raltatia.core.network.error

import app.crashreport.CrashReporter
import app.common2.AppConstants
import okhttp3.Response
import retrofit2.Response as RetrofitResponse

data class SwaggerError(
    val error: String,
    val error_id: String,
    val message: String,
    val source: Map<String, List<String>>?,
    val type: String
) {
    companion object {
        const val NOT_FOUND_ERROR = "NOT_FOUND_ERROR"
        const val CONFLICT_ERROR = "CONFLICT_ERROR"
        const val ERROR_TYPE_INVALID_REQUEST = "INVALID_REQUEST_ERROR"

        @JvmStatic
        fun getBody(response: RetrofitResponse<*>) = parseFromRetrofit(response)

        @JvmStatic
        fun getBody(response: Response) = parseFromOkHttp(response)

        fun parseFromRetrofit(response: RetrofitResponse<*>): SwaggerError? {
            // A read failure leaves bodyString null, and Gson returns null for null input, so the
            // result is null too.
            val bodyString = try {
                response.errorBody()?.string()
            } catch (e: Exception) {
                CrashReporter.logMessage("Error parsing response body")
                CrashReporter.logException(e)
                null
            }
            return try {
                AppConstants.gson.fromJson(bodyString, SwaggerError::class.java)
            } catch (e: Exception) {
                CrashReporter.logMessage("Url: ${response.raw().request.url}")
                // The raw body is logged only when it was read, to show what failed to decode.
                bodyString?.let { CrashReporter.logMessage("Error: $it") }
                CrashReporter.logException(e)
                null
            }
        }

        fun parseFromOkHttp(response: Response): SwaggerError? {
            val bodyString = try {
                response.body?.string()
            } catch (e: Exception) {
                CrashReporter.logMessage("Error parsing response body")
                CrashReporter.logException(e)
                null
            }
            return try {
                AppConstants.gson.fromJson(bodyString, SwaggerError::class.java)
            } catch (e: Exception) {
                CrashReporter.logMessage("Url: ${response.request.url}")
                bodyString?.let { CrashReporter.logMessage("Error: $it") }
                CrashReporter.logException(e)
                null
            }
        }
    }
}
