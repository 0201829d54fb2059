package app.http

import app.auth.social.SocialAuthRepository
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * An interceptor which adds an access token header to any bundles request.
 */
class AccessTokenInterceptor(
    /**
     * Responsible for providing the auth token whenever an intercepted request is sent.
     */
    private val authTokenProvider: SocialAuthRepository,
): Interceptor {

    private companion object {
        private const val BUNDLES = "/bundles"
        private const val ACCESS_HEADER = "X-Access-Token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val url: HttpUrl = request.url

        // The header is added only when an id is available.
        val authId: String? = authTokenProvider.getFacebookUserId()

        // The check is a substring match on the full URL, so "/bundles" in the query or a longer
        // path segment also matches; header() replaces any existing value.
        return if (authId != null && url.toString().contains(BUNDLES)) {
            chain.proceed(
                request.newBuilder()
                    .header(ACCESS_HEADER, authId)
                    .build()
            )
        } else {
            chain.proceed(request)
        }
    }
}
