package api

import api.keys.AppConfig
import network.ApiCallback

/**
 * Lazily created [ApiCallback] instances, one per configured base URL.
 */
class ApiServices(
    private val configs: AppConfig,
    private val okHttpFactory: OkHttpClientFactory,
) {
    /**
     * Main API service.
     * using Legacy OkHttpClient
     */
    val apiService: ApiCallback by lazy {
        // The URL is read once, on first access, so later config changes do not reach an
        // already-built service.
        val baseUrl = configs.current.getProperty("api_url")
        RetrofitFactory.createRetrofit(
            url = baseUrl,
            okHttpClient = okHttpFactory.getLegacyClient(),
        )
    }

    /**
     * Service for index_url.
     * using Default OkHttpClient
     */
    val indexService: ApiCallback by lazy {
        // Shares the default client with mapsService but reads its own base URL.
        val baseUrl = configs.current.getProperty("index_url")
        RetrofitFactory.createRetrofit(
            url = baseUrl,
            okHttpClient = okHttpFactory.getDefaultClient(),
        )
    }

    /**
     * Service for server_url.
     * using Plain OkHttpClient
     */
    val serverService: ApiCallback by lazy {
        val baseUrl = configs.current.getProperty("server_url")
        RetrofitFactory.createRetrofit(
            url = baseUrl,
            okHttpClient = okHttpFactory.getPlainClient(),
        )
    }

    /**
     * Service for swagger_url.
     * using Swagger OkHttpClient
     */
    val swaggerService: ApiCallback by lazy {
        val baseUrl = configs.current.getProperty("swagger_url")
        RetrofitFactory.createRetrofit(
            url = baseUrl,
            okHttpClient = okHttpFactory.getSwaggerClient(),
        )
    }

    /**
     * Service for swagger_url
     * using Swagger upload OkHttpClient
     */
    val swaggerDocsService: ApiCallback by lazy {
        // Same base URL as swaggerService but a different client, so the two are separate service
        // instances.
        val baseUrl = configs.current.getProperty("swagger_url")
        RetrofitFactory.createRetrofit(
            url = baseUrl,
            okHttpClient = okHttpFactory.getSwaggerUploadClient(),
        )
    }

    /**
     * Maps API service
     * using Default OkHttpClient
     */
    val mapsService: ApiCallback by lazy {
        // Unlike the other services, the URL comes from a dedicated config field, not from the
        // current property set.
        val baseUrl = configs.mapsApiUrl
        RetrofitFactory.createRetrofit(
            url = baseUrl,
            okHttpClient = okHttpFactory.getDefaultClient(),
        )
    }
}
