/*
 * Adds an X-Analytics-Data header, holding JSON built from configs.segmentContext, to every
 * request. When the JSON is null, the request goes out unchanged.
 */
package app.network.interceptors

import api.keys.AppConfig
import com.raltatia.core.analytics.AnalyticsData
import okhttp3.Interceptor
import okhttp3.Response

class AnalyticsInterceptor(private val configs: AppConfig) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Built again on every request, so it matches the current context.
        val rawAnalyticsData = AnalyticsData.fromContext(configs.segmentContext).toJsonString()
        val request = chain.request().newBuilder().apply {
            rawAnalyticsData?.let { header("X-Analytics-Data", it) }
        }.build()
        return chain.proceed(request)
    }

    companion object
}
