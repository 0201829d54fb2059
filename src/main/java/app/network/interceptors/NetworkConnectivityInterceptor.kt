package app.network.interceptors

import app.network2.ConnectivityChecker
import com.raltatia.core.network.error.NoNetworkException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * interceptor that prevent OkHttp from making any network requests when there is no internet connectivity
 */
class NetworkConnectivityInterceptor(private val networkMonitor: ConnectivityChecker) : Interceptor {

    @Throws(NoNetworkException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // throw exception for the failure
        if (!networkMonitor.isOnline()) {
            // Throwing before proceed means no request reaches the network while offline; callers
            // must handle NoNetworkException.
            throw NoNetworkException()
        }

        return chain.proceed(chain.request())
    }
}
