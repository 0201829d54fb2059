/*
 * Dagger module that supplies a single shared OkHttpClientFactory built from app config, a
 * connectivity checker, and interceptors backed by the social auth repository and the LaunchDarkly
 * manager. A user-agent interceptor goes in the first list, the auth-token and access-token
 * interceptors go in the second, and the auth-token interceptor goes in the third.
 */
package app.di2

import api.OkHttpClientFactory
import api.keys.AppConfig
import app.auth.social.SocialAuthRepository
import app.featureflags.LaunchDarklyManager
import app.http.AccessTokenInterceptor
import app.http.AuthTokenInterceptor
import app.network.interceptors.UserAgentInterceptor
import app.network2.ConnectivityChecker
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** Creates instances of [OkHttpClientFactory] for the application. */
@Module
class ApiClientFactory {
    /** Creates a new [OkHttpClientFactory]. */
    @Provides
    @Singleton
    fun createApiClient(
        configs: AppConfig,
        networkMonitor: ConnectivityChecker,
        authTokenProvider: SocialAuthRepository,
        launchDarklyManager: LaunchDarklyManager,
    ): OkHttpClientFactory {
        // This one AuthTokenInterceptor instance appears in both the second and third interceptor
        // lists, so both lists share the same object rather than holding two copies.
        val authTokenInterceptor = AuthTokenInterceptor(authTokenProvider, launchDarklyManager)

        return OkHttpClientFactory(
            configs,
            networkMonitor,
            listOf(
                UserAgentInterceptor(configs.httpUserAgent, 500)
            ),
            listOf(
                authTokenInterceptor,
                AccessTokenInterceptor(authTokenProvider),
            ),
            listOf(authTokenInterceptor),
            false,
        )
    }
}
