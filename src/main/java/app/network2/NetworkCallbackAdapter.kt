package app.network2

import com.raltatia.core.network.error.SwaggerError
import http.ApiCallback
import http.ApiResponse
import http.Call2

class NetworkCallbackAdapter<T>(private val callback: AuthCallback<T>): ApiCallback<T> {
    override fun onResponse(call: Call2<T>, response: ApiResponse<T>) {
        // A successful response is checked first; 401 goes to onUnauthorized, never to error.
        when {
            // A successful response with a null body throws here.
            response.isSuccessful() -> callback.success(response.body()!!)
            response.code() == 401 -> callback.onUnauthorized()
            else -> callback.error(SwaggerError.fromResponse(response))
        }
    }

    override fun onFailure(call: Call2<T>, t: Throwable) {
        callback.failure(t, call.isCanceled)
    }
}
