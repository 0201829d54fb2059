package app.http

import app.auth.AuthHeaders
import app.auth.social.SocialAuthRepository
import app.common.FormatUtils
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import login.social.BaseAuthConnector
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/**
 * Intercepts OKHTTP requests and adds the user's auth token to them, either as a session_id
 * parameter (query or body) or as a bearer Authorization header. Nothing is added while the
 * session is bypassed.
 *
 * Requests that carry the auth token are checked for a redirect response code, and manually
 * re-queued to the new location.
 */
class AuthTokenInterceptor(
    /**
     * Responsible for providing the auth token whenever an intercepted request
     * is sent.
     */
    private val authTokenProvider: SocialAuthRepository,
    /**
     * Used for launch darkly feature flag.
     */
    private val launchDarklyManager: LaunchDarklyManager,
) : Interceptor {

    /**
     * Guards only the token fetch in proceedWithLock; proceedWithSelfLock locks on the interceptor
     * instance instead, so the two paths do not block each other.
     */
    private val lock = Any()

    /**
     * Handles adding the user auth token to API requests, and follows 303 redirects that occur
     * when a user's auth state has changed.
     *
     * Only fetching the auth token is done while holding the lock; the request itself proceeds
     * outside of it.
     */
    private fun Interceptor.Chain.proceedWithLock(): Response {
        // The lock is released before the network call, so requests run concurrently once each has
        // its token.
        val original: Request = request()
        val response: Response = if (!BaseAuthConnector.isLinkModeEnabled()) {
            val authToken = synchronized(lock) {
                // Other requests reaching this point wait until the lock is released.
                authTokenProvider.getFirebaseUserId()
            }

            // With no token the request goes out unchanged and a 303 response is returned as is.
            if (authToken != null) {
                proceed(addAuthToken(original, authToken)).followRedirect(this)
            } else {
                proceed(original)
            }
        } else {
            proceed(original)
        }
        return response
    }

    /**
     * Alternative handling for concurrent access to the SocialAuthRepository, still locking the
     * thread when getting a new access token, however when a token is available the lock is
     * held for the entirety of the request, including followRedirect.
     */
    private fun Interceptor.Chain.proceedWithSelfLock(): Response {
        val original: Request = request()
        if (!BaseAuthConnector.isLinkModeEnabled()) {
            // The monitor stays held through proceed and followRedirect, so token-carrying
            // requests run one at a time, each with its redirect.
            synchronized(this@AuthTokenInterceptor) {
                val authToken: String? = authTokenProvider.getFirebaseUserId()
                if (authToken != null) {
                    return proceed(addAuthToken(original, authToken)).followRedirect(this)
                }
            }
        }
        return proceed(original)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The flag only picks the locking strategy; both add the token the same way.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.DEV_REQUEST_CONCURRENCY)) {
            return chain.proceedWithLock()
        }
        return chain.proceedWithSelfLock()
    }

    fun addAuthToken(originalRequest: Request, authToken: String): Request {
        // The existing request shape decides where the token goes: the Authorization header, or
        // the session_id parameter.
        val hasAuthHeader: Boolean = AuthHeaders.hasBearerAuthorization(originalRequest)
        val request = if (hasAuthHeader) {
            setBearerAuthorization(originalRequest, authToken)
        } else {
            addSessionId(originalRequest, authToken)
        }
        return request
    }

    private fun Response.followRedirect(chain: Interceptor.Chain): Response {
        var result = this

        // Only one redirect is followed; the redirected response is returned without checking it
        // for another 303.
        if (code == 303) {
            val location = header("Location")
            // Location may be relative and is resolved against the request that was sent; an
            // unparsable or absent value leaves the 303 response as the result.
            location?.let { request.url.resolve(it) }?.let { redirectedUrl ->
                val builder = request.newBuilder()
                    .get()
                    .url(redirectedUrl)
                    .headers(request.headers)
                // The bearer header is kept only for the same scheme, host and port, so the token
                // is not sent to another origin.
                if (!isSameOrigin(request.url, redirectedUrl)) {
                    builder.removeHeader(NAME_AUTH)
                }
                val redirectedRequest = builder.build()
                // The 303 response is closed before the second proceed so its connection is
                // released.
                close()
                result = chain.proceed(redirectedRequest)
            }
        }

        return result
    }

    private fun isSameOrigin(first: HttpUrl, second: HttpUrl): Boolean {
        return first.scheme == second.scheme &&
            first.host == second.host &&
            first.port == second.port
    }

    /**
     * Adds session_id query parameter to URLs that have the param already. When the request has
     * a body, this will also check for a session_id param in the body of the request, and inject
     * the user's auth token in its place as well.
     */
    private fun addSessionId(originalRequest: Request, authToken: String): Request {
        val queryParameterNames: Set<String> = originalRequest.url.queryParameterNames

        val originalBody: RequestBody? = originalRequest.body
        val originalJson: String? = originalBody?.let {
            val raw = it.readBodyAsString()
            // Only an existing session_id is replaced; the parameter is never added to a body or
            // URL that lacks it.
            if (raw.contains(EQ_SESSION_ID)) {
                FormatUtils.replaceJsonValue(raw, EQ_SESSION_ID, authToken)
            } else {
                null
            }
        }

        val requestBuilder = originalRequest.newBuilder()

        // Also replace-only: for example "?session_id=old" becomes "?session_id=<token>".
        if (queryParameterNames.contains(EQ_SESSION_ID)) {
            val originalUrl = originalRequest.url
            val newUrl = originalUrl.newBuilder()
                .setQueryParameter(EQ_SESSION_ID, authToken)
                .build()

            requestBuilder.url(newUrl)
        }

        if (originalBody != null && originalJson != null && originalJson.contains(EQ_SESSION_ID)) {
            val newContent: RequestBody = originalJson.toRequestBody(originalBody.contentType())
            requestBuilder.method(originalRequest.method, newContent)
        }

        return requestBuilder.build()
    }

    private fun setBearerAuthorization(originalRequest: Request, authToken: String): Request {
        var result = originalRequest
        val auth: String? = originalRequest.header(NAME_AUTH)
        val authSplit: List<String>? = auth?.split(VALUE_BEARER)
        // Exactly two parts means "Bearer" appears once, e.g. "Bearer abc" splits to "" and "
        // abc"; any other header value leaves the request unchanged.
        if (authSplit != null && authSplit.size == 2) {
            val newAuth: String = AuthHeaders.toBearerHeader(authToken.trim())
            result = originalRequest.newBuilder()
                .removeHeader(NAME_AUTH)
                .addHeader(NAME_AUTH, newAuth)
                .build()
        }
        return result
    }

    companion object {
        const val EQ_SESSION_ID = "session_id"

        const val NAME_AUTH = "Authorization"

        const val VALUE_BEARER = "Bearer"
    }

    fun RequestBody.readBodyAsString(): String {
        val buffer = Buffer().apply {
            writeTo(this)
        }
        return buffer.readUtf8()
    }
}
