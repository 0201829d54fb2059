/*
 * Each trace is named by the path alone, so query strings don't split it; for example,
 * /v1/cars?id=3 is traced as /v1/cars.
 */
package app.network.interceptors

import firebase.trace.FirebaseCustomTraceManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Traces each request under its encoded URL path.
 */
class EncodedPathInterceptor(
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        return FirebaseCustomTraceManager.instance.traceRequest(path) {
            chain.proceed(request)
        }
    }
}
