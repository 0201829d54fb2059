package app.network2

import app.network.LogoutProvider
import com.raltatia.core.network.error.HttpException
import com.raltatia.core.network.error.RetrofitError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED

/**
 * Hands a legacy API call's outcome to a RetrofitCallback: the body (possibly null) on success,
 * a RetrofitError wrapping the HTTP error or the I/O failure otherwise. A 401 logs the user out
 * through the LogoutProvider instead of reaching the callback, as ResponseCallback does.
 */
class CallbackAdapter<T>(
    private val callback: RetrofitCallback<T>?,
    private val logoutProvider: LogoutProvider,
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when {
            response.isSuccessful -> callback?.success(response.body())
            response.code() == HTTP_UNAUTHORIZED -> logoutProvider.logout(call.request())
            else -> callback?.failure(RetrofitError(HttpException(response)))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        callback?.failure(RetrofitError(t, call.isCanceled))
    }
}
