package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Stand-in for the Bitly deep-link SDK, which no public registry serves. It resolves a short link
 * on a registered domain and scheme the way the service does: it requests the link without
 * following redirects and hands the redirect target to the listener, on the main thread.
 */
object DeepLinkManager {

    interface Listener {
        fun onLinkResolved(link: DeepLinkResult?)
        fun onLinkError(error: DeepLinkError?)
    }

    private var appId: String? = null
    private var domains: List<String> = emptyList()
    private var schemes: List<String> = emptyList()
    private var listener: Listener? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun initialize(context: Context, appId: String?, domains: List<String>, schemes: List<String>, listener: Listener) {
        this.appId = appId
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
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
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
