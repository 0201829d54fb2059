/*
 * Adapts a Retrofit Callback to a SwaggerCallback. A 2xx response with a body goes to success. A
 * 401 is handled here and never reaches the wrapped callback. Every other response goes to error,
 * including a 2xx response without a body.
 */
package app.network2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import app.common2.EventBus
import app.events.ErrorMessage
import app.network.LogoutProvider

import com.raltatia.core.network.error.SwaggerError

import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

class ResponseCallback<T> internal constructor(
    private val callback: SwaggerCallback<T>,
    private val logoutProvider: LogoutProvider,
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful && response.body() != null) {
            callback.success(response.body()!!)
            return
        }

        // For a 401, an ErrorMessage is posted only when the error body parses. The wrapped
        // callback gets no call, so a caller suspended in awaitCallback is not resumed.
        if (response.code() == HTTP_UNAUTHORIZED) {
            // unauthorized: show the error message and log the user out
            SwaggerError.getBody(response)?.let { EventBus.post(ErrorMessage(it.message)) }
            logoutProvider.logout(call.request())
        } else {
            callback.error(SwaggerError.getBody(response))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Transport errors and cancellations both arrive here; isCanceled tells them apart.
        callback.failure(t, call.isCanceled)
    }
}
