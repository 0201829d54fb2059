/*
 * Sets the User-Agent header on every request, replacing any existing one, with a value built
 * fresh per request from the given agent and version code.
 */
package app.network.interceptors

import app.common.FormatUtils
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val httpAgent: String?, private val versionCode: Int) : Interceptor {

    /**
     * With version 42, the result is "<cleaned agent> Acme-Android/42 gzip". A negative version
     * drops the "/42", giving "<cleaned agent> Acme-Android gzip".
     */
    private fun buildUserAgent(): String {
        return StringBuilder().apply {
            append(FormatUtils.removeNonAscii(httpAgent))
            append(" ")
            append("Acme-Android")
            if (versionCode >= 0) {
                append("/")
                append(versionCode)
            }
            append(" gzip")
        }.toString()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            header("User-Agent", buildUserAgent())
        }.build()
        return chain.proceed(request)
    }

    companion object DEFAULTS
}
