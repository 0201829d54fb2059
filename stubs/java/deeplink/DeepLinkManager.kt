package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import api.keys.AppConfig
import app.di3.ReleaseFlags
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Stand-in for the Bitly deep-link SDK, which no public registry serves. It resolves a short link
 * on a registered domain and scheme the way the service does: it asks the link service for the link
 * without following redirects and hands the redirect target to the listener, on the main thread.
 * The link service can't be had here: the backend replacement at the app's configured server
 * (server_url, as the Firebase Auth stand-in finds it) keeps the short links and answers
 * GET short_links/<domain>/<code> with the redirect; the public domain is never asked.
 */
object DeepLinkManager {

    interface Listener {
        fun onLinkResolved(link: DeepLinkResult?)
        fun onLinkError(error: DeepLinkError?)
    }

    private var appId: String? = null
    private var serverUrl: String? = null
    private var domains: List<String> = emptyList()
    private var schemes: List<String> = emptyList()
    private var listener: Listener? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun initialize(context: Context, appId: String?, domains: List<String>, schemes: List<String>, listener: Listener) {
        this.appId = appId
        serverUrl = AppConfig(context, ReleaseFlags.productionRawIds, ReleaseFlags.IS_INTERNAL_FLAVOR)
            .currentConfig.getProperty("server_url")
        this.domains = domains
        this.schemes = schemes
        this.listener = listener
    }

    /** Returns true when the intent holds a link this manager resolves; the result comes later. */
    @JvmStatic
    fun handleIntent(intent: Intent): Boolean {
        val uri = intent.data ?: return false
        val target = listener ?: return false
        if (uri.scheme !in schemes || uri.host !in domains) return false
        thread(name = "deeplink-resolve") {
            val outcome = resolve(uri)
            mainHandler.post {
                when (outcome) {
                    is DeepLinkResult -> target.onLinkResolved(outcome)
                    is DeepLinkError -> target.onLinkError(outcome)
                }
            }
        }
        return true
    }

    private fun resolve(uri: Uri): Any = try {
        val connection = URL("${serverUrl}short_links/${uri.host}${uri.path}").openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        try {
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")
            if (code in 300..399 && location != null) {
                DeepLinkResult(location, mapOf("short_link" to uri.toString(), "app_id" to appId), code, code)
            } else {
                DeepLinkError("Link $uri did not redirect (HTTP $code)")
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        DeepLinkError("Link $uri could not be resolved: ${e.message}")
    }
}
