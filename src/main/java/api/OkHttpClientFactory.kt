/*
 * Builds OkHttpClient instances that share one base setup and differ only in timeouts and extra
 * interceptors. The shared setup turns off redirect following, adds body logging in debug builds,
 * and adds the default, analytics, connectivity and encoded-path interceptors. Each client is a
 * lazy property, built on first access and then reused. plainClient and defaultClient get
 * identical arguments but are still two separate instances.
 */
package api

import api.keys.AppConfig
import app.network.interceptors.AnalyticsInterceptor
import app.network.interceptors.EncodedPathInterceptor
import app.network.interceptors.NetworkConnectivityInterceptor
import app.network.interceptors.SwaggerVersionInterceptor
import app.network2.ConnectivityChecker
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * An object for creating OkHttpClient objects.
 */
class OkHttpClientFactory @Inject constructor(
    private val configs: AppConfig,
    private val networkMonitor: ConnectivityChecker,
    private val defaultInterceptors: List<Interceptor>,
    private val legacyInterceptors: List<Interceptor>,
    private val interceptors: List<Interceptor>,
    private val isDebug: Boolean
) {
    /**
     * BODY logs full headers and bodies of requests and responses. It is used only when isDebug is
     * true.
     */
    private val loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

    val plainClient: OkHttpClient by lazy { buildClient(null, false) }
    val uploadClient by lazy { buildClient(null, true) }

    /**
     * The version interceptor is added before the injected interceptors, so it runs ahead of them
     * on each request.
     */
    val swaggerClient by lazy {
        val tmpInterceptors = mutableListOf<Interceptor>()
        tmpInterceptors.add(SwaggerVersionInterceptor(configs.stripeApiVersion))
        tmpInterceptors.addAll(interceptors)
        buildClient(tmpInterceptors, false)
    }

    /**
     * Same interceptor chain as swaggerClient, but with the five-minute upload timeouts.
     */
    val swaggerUploadClient by lazy {
        val tmpInterceptors = mutableListOf<Interceptor>()
        tmpInterceptors.add(SwaggerVersionInterceptor(configs.stripeApiVersion))
        tmpInterceptors.addAll(interceptors)
        buildClient(tmpInterceptors, true)
    }

    val defaultClient by lazy { buildClient(null, false) }
    val legacyClient by lazy { buildClient(legacyInterceptors, false) }

    /**
     * Returns an [OkHttpClient] based on the [configs] parameters.
     * The client will contain the [customInterceptors].
     */
    private fun buildClient(
        customInterceptors: List<Interceptor>?,
        isImageUpload: Boolean
    ): OkHttpClient {
        // With redirects off, a 3xx response is returned to the caller instead of being followed.
        val builder = OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)

        // Uploads get a fixed five minutes for each of connect, read and write. Other clients use
        // the configured milliseconds; for example, 30000 becomes 30 seconds.
        if(isImageUpload) {
            builder.connectTimeout(5, TimeUnit.MINUTES)
            builder.readTimeout(5, TimeUnit.MINUTES)
            builder.writeTimeout(5, TimeUnit.MINUTES)
        } else {
            builder.connectTimeout(configs.connectTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            builder.readTimeout(configs.readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
            builder.writeTimeout(configs.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        }

        if (isDebug) {
            // As a network interceptor it sees each actual request on the wire, after all
            // application interceptors.
            builder.addNetworkInterceptor(loggingInterceptor)
        }

        // Application interceptors run in the order added: the defaults, then analytics,
        // connectivity and encoded-path, then custom ones. Responses pass back through them in
        // reverse order.
        for (interceptor in defaultInterceptors) {
            builder.addInterceptor(interceptor)
        }

        builder.addInterceptor(AnalyticsInterceptor(configs))
        builder.addInterceptor(NetworkConnectivityInterceptor(networkMonitor))
        builder.addInterceptor(EncodedPathInterceptor())

        // A null list adds nothing beyond the shared chain.
        customInterceptors?.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }
        return builder.build()
    }
}
