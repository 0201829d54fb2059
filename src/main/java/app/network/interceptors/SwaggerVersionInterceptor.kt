package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the [swaggerApiVersion] header to every request so the backend knows which API contract this client uses.
 */
class SwaggerVersionInterceptor(private val swaggerApiVersion: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val modifiedRequest = chain.request().newBuilder().apply {
            // header() replaces any existing value, so this version wins over one already set on
            // the request.
            header("X-Getaround-Version", swaggerApiVersion)
        }.build()
        return chain.proceed(modifiedRequest)
    }
}
