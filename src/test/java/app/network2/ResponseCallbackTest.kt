/*
 * Calls ResponseCallback's onResponse and onFailure directly, the way Retrofit would, so no
 * network is involved. A recording callback and a recording logout provider capture what each
 * outcome reaches. The fake call supports only what the adapter reads, its request and canceled
 * flag; running it throws.
 */
package app.network2

import app.network.LogoutProvider
import com.raltatia.core.network.error.SwaggerError
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * How a swagger API call's outcome reaches the caller (every repository's callback path): a body
 * goes to success, a 401 logs the user out instead of reaching the caller, other HTTP errors come
 * as the parsed error body, I/O failures as failure with the call's canceled flag.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResponseCallbackTest {
    /**
     * Logs each call as a string so tests can assert both order and count, and keeps the last
     * error for reading its fields.
     */
    private class RecordingCallback : SwaggerCallback<String> {
        val events = mutableListOf<String>()
        var error: SwaggerError? = null
        override fun success(response: String?) { events += "success:$response" }
        override fun error(error: SwaggerError?) { events += "error"; this.error = error }
        override fun failure(throwable: Throwable, canceled: Boolean) { events += "failure:${throwable.message}:$canceled" }
    }

    /**
     * Keeps every request handed over for logout, null ones included.
     */
    private class RecordingLogout : LogoutProvider {
        val requests = mutableListOf<Request?>()
        override fun onRequest(request: Request?) { requests += request }
    }

    /**
     * A call that is never run; clone returns the same instance.
     */
    private class FakeCall(private val canceled: Boolean = false) : Call<String> {
        /**
         * Held in a field so the 401 test can check that this exact object is passed to logout.
         */
        val request: Request = Request.Builder().url("http://localhost/users/me").build()
        override fun request(): Request = request
        override fun isCanceled(): Boolean = canceled
        override fun execute(): Response<String> = throw UnsupportedOperationException()
        override fun enqueue(callback: Callback<String>) = throw UnsupportedOperationException()
        override fun isExecuted(): Boolean = true
        override fun cancel() {}
        override fun clone(): Call<String> = this
        override fun timeout(): Timeout = Timeout.NONE
    }

    /**
     * Error response with a JSON body in the error format; only the message changes per test, and
     * the 409 test reads it back from the parsed error.
     */
    private fun errorBody(code: Int, message: String): Response<String> = Response.error(
        code,
        """{"error":"e","error_id":"id","message":"$message","source":null,"type":"t"}"""
            .toResponseBody("application/json".toMediaType())
    )

    @Test
    fun bodyGoesToSuccessAndNobodyIsLoggedOut() {
        val callback = RecordingCallback()
        val logout = RecordingLogout()
        ResponseCallback(callback, logout).onResponse(FakeCall(), Response.success("me"))
        assertEquals(listOf("success:me"), callback.events)
        assertTrue(logout.requests.isEmpty())
    }

    @Test
    fun unauthorizedLogsOutWithTheRefusedRequestAndSkipsTheCaller() {
        val callback = RecordingCallback()
        val logout = RecordingLogout()
        val call = FakeCall()
        ResponseCallback(callback, logout).onResponse(call, errorBody(401, "Session expired"))
        assertTrue(callback.events.isEmpty())
        assertEquals(1, logout.requests.size)
        assertSame(call.request, logout.requests[0])
    }

    @Test
    fun unauthorizedWithAnEmptyBodyStillLogsOut() {
        val callback = RecordingCallback()
        val logout = RecordingLogout()
        // An empty body with no media type still triggers logout, so logging out does not wait on
        // the body being parsed.
        ResponseCallback(callback, logout).onResponse(FakeCall(), Response.error(401, "".toResponseBody(null)))
        assertTrue(callback.events.isEmpty())
        assertEquals(1, logout.requests.size)
    }

    @Test
    fun otherHttpErrorsReachTheCallerAsTheParsedErrorBody() {
        val callback = RecordingCallback()
        val logout = RecordingLogout()
        ResponseCallback(callback, logout).onResponse(FakeCall(), errorBody(409, "Trip already started"))
        assertEquals(listOf("error"), callback.events)
        assertEquals("Trip already started", callback.error?.message)
        assertTrue(logout.requests.isEmpty())
    }

    @Test
    fun ioFailureCarriesTheCallsCanceledFlag() {
        val callback = RecordingCallback()
        // The canceled flag comes from the call, not the exception, so the recorded string is
        // failure, then the message, then true.
        ResponseCallback(callback, RecordingLogout()).onFailure(FakeCall(canceled = true), IOException("offline"))
        assertEquals(listOf("failure:offline:true"), callback.events)
        // Only error() sets this field, so a failure leaves it null.
        assertNull(callback.error)
    }
}
