/*
 * Turns hand-built Retrofit error responses into the app's error types. HTTP failures are wrapped
 * as HttpException inside a RetrofitError, and I/O failures as IOException. ErrorBody.getErrorType
 * reads the type tag from the body's message. SwaggerError parses the other body shape, and
 * RetrofitException builds the user message, the status code and the kind.
 */
package com.raltatia.core.network.error

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Response
import java.io.IOException

/**
 * How a failed API call becomes the app's error: the HTTP error body's type tag picks an
 * ErrorBody.Type, the Swagger error body parses or gives null, and an I/O failure carries no body.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorMappingTest {
    private fun httpError(code: Int, body: String) =
        RetrofitError(HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType()))))

    @Test
    fun httpErrorTypeTagSelectsTheErrorType() {
        // The tag is the angle-bracketed name at the start of the message, so <InvalidPeriodError>
        // maps to INVALID_PERIOD_ERROR.
        val error = httpError(422, """{"error": {"message": "<InvalidPeriodError> Too short", "code": 422}}""")

        assertTrue(error.isHttpError())
        assertFalse(error.isIoError())
        val type = ErrorBody.getErrorType(error)
        assertEquals(ErrorBody.Type.INVALID_PERIOD_ERROR, type)
        assertTrue(ErrorBody.isCheckoutPeriodError(type))
        assertFalse(ErrorBody.isCheckoutPaymentError(type))
    }

    @Test
    fun unknownOrMissingTypeTagGivesNoType() {
        // getErrorType returns null rather than throwing for an unrecognised tag, a message with
        // no tag, or a body that is not JSON.
        assertNull(ErrorBody.getErrorType(httpError(400, """{"error": {"message": "<NoSuchThingError> x", "code": 400}}""")))
        assertNull(ErrorBody.getErrorType(httpError(400, """{"error": {"message": "plain text", "code": 400}}""")))
        assertNull(ErrorBody.getErrorType(httpError(500, "not json")))
    }

    @Test
    fun ioFailureHasNoBodyAndNoType() {
        val error = RetrofitError(IOException("offline"))

        assertTrue(error.isIoError())
        assertFalse(error.isHttpError())
        assertNull(error.getErrorBody())
        assertNull(ErrorBody.getErrorType(error))
    }

    @Test
    fun swaggerErrorBodyParsesOrGivesNull() {
        val json = """{"error": "Not Found", "error_id": "CAR_NOT_FOUND", "message": "No such car",
            "type": "NOT_FOUND_ERROR", "source": {"car_id": ["unknown"]}}"""
        // The source field parses as a map from field name to a list of messages.
        val parsed = SwaggerError.parseFromRetrofit(Response.error<Any>(404, json.toResponseBody("application/json".toMediaType())))!!

        assertEquals("CAR_NOT_FOUND", parsed.error_id)
        assertEquals(SwaggerError.NOT_FOUND_ERROR, parsed.type)
        assertEquals(listOf("unknown"), parsed.source!!["car_id"])
        // A non-JSON body with no media type gives null rather than an exception.
        assertNull(SwaggerError.parseFromRetrofit(Response.error<Any>(502, "<html>".toResponseBody(null))))
    }

    @Test
    fun userMessageComesFromTheErrorIdStringOrTheServerMessage() {
        val context = RuntimeEnvironment.getApplication()
        fun http(errorId: String): RetrofitException {
            val response = Response.error<Any>(409, """{"error": "Conflict", "error_id": "$errorId", "message": "Car is busy",
                "type": "CONFLICT_ERROR"}""".toResponseBody("application/json".toMediaType()))
            // The same response feeds both createHttpError and the wrapped HttpException.
            return RetrofitException.createHttpError(response, null, RetrofitError(retrofit2.HttpException(response)))
        }

        // An error_id that names a string resource gives that resource's text; an unknown id such
        // as E0409 falls back to the server's message.
        assertEquals(context.getString(com.raltatia.android.R.string.generic_error), http("generic_error").getUserMessage(context))
        assertEquals("Car is busy", http("E0409").getUserMessage(context))
        assertEquals(409, http("E0409").getStatusCode())

        val offline = RetrofitException.createNetworkError(RetrofitError(IOException("offline")))
        assertEquals(RetrofitException.ErrorKind.NETWORK, offline.getKind())
        // A network error has no HTTP status, so getStatusCode returns Integer.MIN_VALUE, and the
        // message is the fixed fallback text.
        assertEquals(Integer.MIN_VALUE, offline.getStatusCode())
        assertEquals("Something went wrong", offline.getUserMessage(context))
    }
}
