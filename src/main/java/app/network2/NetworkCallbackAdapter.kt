/*
 * Adapts a Retrofit Callback to an AuthCallback, sorting each reply into success, unauthorized or
 * error, and passes transport failures on with the call's cancellation flag.
 */
package app.network2

import com.raltatia.core.network.error.SwaggerError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkCallbackAdapter<T>(private val callback: AuthCallback<T>): Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        when {
            // A successful response may carry a null body.
            response.isSuccessful() -> callback.success(response.body())
            // 401 is checked only after success, so such replies never reach error with a parsed
            // body.
            response.code() == 401 -> callback.onUnauthorized()
            else -> callback.error(SwaggerError.getBody(response))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        callback.failure(t, call.isCanceled)
    }
}
