package api

import api.keys.AppConfig
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Lazily created [Retrofit] instances, one per configured base URL.
 */
@Singleton
class ApiServices @Inject constructor(
    private val configs: AppConfig,
    private val okHttpFactory: OkHttpClientFactory,
) {
    /**
     * Main API service.
     * using Legacy OkHttpClient
     */
    val apiService: Retrofit by lazy {
        // The URL is read once, on first access, so later config changes do not reach an
        // already-built service.
        val baseUrl = configs.currentConfig.getProperty("api_url")
        RetrofitFactory.createRetrofit(
            baseUrl = baseUrl,
            okHttpClient = okHttpFactory.legacyClient,
        )
    }

    /**
     * Service for index_url.
     * using Default OkHttpClient
     */
    val indexService: Retrofit by lazy {
        // Shares the default client with mapsService but reads its own base URL.
        val baseUrl = configs.currentConfig.getProperty("index_url")
        RetrofitFactory.createRetrofit(
            baseUrl = baseUrl,
            okHttpClient = okHttpFactory.defaultClient,
        )
    }

    /**
     * Service for server_url.
     * using Plain OkHttpClient
     */
    val serverService: Retrofit by lazy {
        val baseUrl = configs.currentConfig.getProperty("server_url")
        RetrofitFactory.createRetrofit(
            baseUrl = baseUrl,
            okHttpClient = okHttpFactory.plainClient,
        )
    }

    /**
     * Service for swagger_url.
     * using Swagger OkHttpClient
     */
    val swaggerService: Retrofit by lazy {
        val baseUrl = configs.currentConfig.getProperty("swagger_url")
        RetrofitFactory.createRetrofit(
            baseUrl = baseUrl,
            okHttpClient = okHttpFactory.swaggerClient,
        )
    }

    /**
     * Service for swagger_url
     * using Swagger upload OkHttpClient
     */
    val swaggerDocsService: Retrofit by lazy {
        // Same base URL as swaggerService but a different client, so the two are separate service
        // instances.
        val baseUrl = configs.currentConfig.getProperty("swagger_url")
        RetrofitFactory.createRetrofit(
            baseUrl = baseUrl,
            okHttpClient = okHttpFactory.swaggerUploadClient,
        )
    }

    /**
     * Maps API service
     * using Default OkHttpClient
     */
    val mapsService: Retrofit by lazy {
        // Unlike the other services, the URL comes from a dedicated config field, not from the
        // current property set.
        val baseUrl = configs.googleMapsBaseUrl
        RetrofitFactory.createRetrofit(
            baseUrl = baseUrl,
            okHttpClient = okHttpFactory.defaultClient,
        )
    }
}
