package app.network2

import a40.a0_2
import a40.b_2
import a40.d_2

import app.common2.EventBus
import app.events.ErrorMessage
import app.network.LogoutProvider

import com.raltatia.core.network.error.SwaggerError

import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

class ResponseCallback<T> internal constructor(
    private val callback: SwaggerCallback<T>,
    private val logoutProvider: LogoutProvider,
) : d_2<T> {

    override fun a(call: b_2<T>, response: a0_2<T>) {
        if (response.e() && response.a() != null) {
            callback.success(response.a()!!)
            return
        }

        // A 401 never reaches the callback; the message is posted and the user is logged out
        // instead.
        if (response.b() == HTTP_UNAUTHORIZED) {
            // unauthorized: show the error message and log the user out
            EventBus.post(ErrorMessage(SwaggerError.fromResponse(response)!!.message))
            logoutProvider.logout(call.request())
        } else {
            // Every other failing response goes to error(), with whatever fromResponse returns,
            // null included.
            callback.error(SwaggerError.fromResponse(response))
        }
    }

    override fun b(call: b_2<T>, t: Throwable) {
        // canceled lets the receiver tell a canceled call apart from a real failure.
        callback.failure(t, call.isCanceled)
    }
}
