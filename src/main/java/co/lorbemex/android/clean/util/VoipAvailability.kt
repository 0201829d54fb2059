/*
 * Measures whether a VoIP call is worth trying by loading a bundled network-test page into a
 * hidden WebView and collecting the numbers it reports back. loadWebViewThen creates the WebView,
 * and callJs does nothing until it exists, so the token that fetchIceToken injects only reaches
 * the page after that. The page reports results through TwilioNetworkTestJsInterface, which writes
 * bandwidth and udpTime on this instance. isTestAllowed compares those values, plus the
 * lock-guarded sample totals, against limits scaled by a threshold, and reset returns every
 * measurement to its unmeasured state.
 */
package co.lorbemex.android.clean.util

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import co.lorbemex.android.ApiManager
import co.lorbemex.android.HttpMethod
import co.lorbemex.android.HttpRequest
import co.lorbemex.android.HttpTaskCallbackAdapter
import co.lorbemex.android.JsResultCallback
import co.lorbemex.android.Logger
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.VoipCredentials
import co.lorbemex.android.VoipProvider
import co.lorbemex.android.VoipProviderList
import co.lorbemex.android.common.TaskCallback

import java.util.Locale
import java.util.concurrent.Executor

/**
 * Check whether VoIP call is available or not
 * It tests bandwidth and UDP connectivity
 */
internal class VoipAvailability @JvmOverloads constructor(
    activity: Activity?,
    @JvmField var client: ApiManager?,
    @JvmField var executor: Executor?
) {
    /**
     * Bridge object exposed to the page under the name ujetAndroid; its callbacks write bandwidth
     * and udpTime on this instance.
     */
    internal val jsInterface = TwilioNetworkTestJsInterface()
    @JvmField var webView: WebView? = null
    @JvmField var activity: Activity? = activity
    @JvmField val lock = Any()
    /**
     * Last reported bandwidth and UDP time; -1.0 after reset marks a value as not measured, and
     * isTestAllowed skips it.
     */
    internal var bandwidth = 0.0
    internal var udpTime = 0.0
    /**
     * Running count and sum of samples, touched only under lock in the shown code; isTestAllowed
     * averages them.
     */
    @JvmField var sampleCount = 0
    @JvmField var sampleSum = 0.0
    @JvmField var listener: OnFinishedListener? = null

    @JvmField var finished = false

    init {
        reset()
    }

    /**
     * Every measured value (negative means not measured) has to stay within the limits derived from [threshold]
     */
    fun isTestAllowed(threshold: Double): Boolean {
        // A threshold of 1.0 or more rejects at once, since the limits below would then be zero or
        // negative.
        if (1.0 <= threshold) {
            return false
        }
        val bandwidth = this.bandwidth
        // Example with threshold 0.5: a measured bandwidth must reach 5.0, so 4.0 fails, while
        // -1.0 (unmeasured) is skipped.
        if (0.0 <= bandwidth && bandwidth < 10.0 * threshold) {
            return false
        }
        val udpTime = this.udpTime
        // With threshold 0.5 the UDP limit is 0.5 * 15000 = 7500, so a reported 8000 fails.
        if (0.0 <= udpTime && (1.0 - threshold) * 15000.0 < udpTime) {
            return false
        }
        synchronized(lock) {
            val sampleCount = this.sampleCount
            // With threshold 0.5, a sum of 12000 over 2 samples averages 6000, which exceeds 0.5 *
            // 10000 = 5000 and fails; zero samples skips the check.
            if (sampleCount > 0 && (1.0 - threshold) * 10000.0 < sampleSum / sampleCount) {
                return false
            }
            return true
        }
    }

    internal fun reset() {
        finished = false
        // Negative markers let isTestAllowed ignore values the page has not reported yet.
        bandwidth = -1.0
        udpTime = -1.0
        synchronized(lock) {
            sampleCount = 0
            sampleSum = 0.0
        }
    }

    fun callJs(script: String, callback: Runnable?) {
        // Does nothing while no WebView exists; the script, callback and this instance are handed
        // to JsResultCallback.
        webView?.evaluateJavascript(script, JsResultCallback(this, script, callback))
    }

    /**
     * Fetch the token from the server, run JS script with the token and then **callback** is called afterWards
     */
    fun fetchIceToken(callback: Runnable) {
        // Without an ApiManager it returns at once and callback never runs.
        val apiManager: ApiManager = this.client ?: return
        val voipProviderList = VoipProviderList(arrayOf(VoipProvider.Twilio))
        val listener = object : TaskCallback<Array<VoipCredentials>> {
            override fun onTaskSuccess(result: Array<VoipCredentials>) {
                var token: String? = null
                // Takes the token from the first Twilio entry; entries for other providers are
                // ignored.
                for (credentials in result) {
                    if (VoipProvider.Twilio == VoipProvider.fromKey(credentials.voipProvider)) {
                        token = credentials.token
                        break
                    }
                }

                if (token != null) {
                    // The token is placed inside a single-quoted JavaScript string and parsed as
                    // JSON in the page; callback runs only by way of callJs on this path.
                    val script =
                        "window.publicTurn=JSON.parse('%s');".format(token)
                    callJs(script, callback)
                } else {
                    // On a missing token or a failed request only a log line is written, and
                    // callback is not run.
                    Logger.verbose("Couldn't get the ice token for Twilio")
                }
            }

            override fun onTaskFailure() {
                Logger.warning("Failed to get the token for ICE")
            }
        }

        // POSTs the provider list, serialized by the ApiManager's serializer, to calls/ice_tokens
        // and expects an array of credentials back.
        val request = HttpRequest.HttpRequestBuilder(
            apiManager.endpointUrl,
            "calls/ice_tokens",
            HttpMethod.Post
        ).body(apiManager.serializer.toJson(voipProviderList)).build()

        apiManager.apiRunner.enqueue(request, Array<VoipCredentials>::class.java, HttpTaskCallbackAdapter(listener))
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadWebViewThen(callback: Runnable) {
        // With no activity there is no WebView and no callback.
        val context = this.activity ?: return
        // An existing WebView is reused, and callback runs right away on the caller's thread.
        if (webView != null) {
            callback.run()
            return
        }

        if (UjetUtils.isConfigMissing(context.applicationContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(context.applicationContext)
            return
        }

        // Built on the application context, with caching off so the bundled page is read fresh
        // each time.
        webView = WebView(context.applicationContext).also {
            it.settings.javaScriptEnabled = true
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            it.webChromeClient = WebChromeClient()
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)

                    // Once the page finishes loading, window.udp_timeout is set to 15000 and
                    // callback runs after that script; Locale.ENGLISH keeps the digits ASCII.
                    callJs(
                        "window.udp_timeout=%d".format(
                            Locale.ENGLISH,
                            15000L
                        ), callback
                    )
                }
            }
            it.loadUrl("file:///android_asset/twilio/twilio-network-test.html")
            it.addJavascriptInterface(jsInterface, "ujetAndroid")
        }
        // Attached to the activity at zero size, so it joins the view hierarchy without being
        // visible.
        this.activity?.addContentView(webView, ViewGroup.LayoutParams(0, 0))
    }

    // region JavaScript Interface

    @Suppress("unused")
    inner class TwilioNetworkTestJsInterface {
        /**
         * Called from page JavaScript; WebView invokes such methods on a background thread, not
         * the main thread.
         */
        @Keep
        @JavascriptInterface
        fun onBandwidthTested(result: String?, param: String?, errorMsg: String?) {
            // A non-empty error other than the literal string undefined is logged and leaves
            // bandwidth at its previous value.
            if (!TextUtils.isEmpty(errorMsg) && "undefined" != errorMsg) {
                Logger.warning("Failed to test the bandwidth by %s", errorMsg)
                return
            }
            // A param that does not parse as a double is logged, and bandwidth keeps its previous
            // value.
            try {
                bandwidth = param!!.toDouble()
                Logger.verbose("Bandwidth: %.2f", bandwidth)
            } catch (e: NumberFormatException) {
                Logger.verbose("Failed to test the bandwidth by %s, value: %s", e.message, param)
            }
        }

        @Keep
        @JavascriptInterface
        fun onUdpConnectivityTested(result: String?, param: String?, errorMsg: String?) {
            // Same error and parse handling as onBandwidthTested, but it writes udpTime.
            if (!TextUtils.isEmpty(errorMsg) && "undefined" != errorMsg) {
                Logger.warning("Failed to test the UDP connection by %s", errorMsg)
                return
            }
            try {
                udpTime = param!!.toDouble()
                Logger.verbose("Elapsed time to establish UDP connection: %.2f", udpTime)
            } catch (e: NumberFormatException) {
                Logger.verbose("Failed to test the UDP connection by %s, value: %s", e.message, param)
            }
        }
    }

    // endregion

    fun interface OnFinishedListener {
        fun onFinished()
    }
}
