/*
 * Shows a trip's authorization letter in a WebView. It reads the trip id from the launching
 * intent, loads the trip-authorization page under the configured base URL, and adds auth cookies
 * from AuthLetterViewModel. Old cookies are cleared first, and each time the view model emits
 * cookies they are set for the base URL, flushed and the page is reloaded. Back presses step
 * through the WebView history before leaving the screen.
 */
package com.raltatia.trip.receipt.authletter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.viewModels
import app.analytics2.TripAnalyticsTracker
import com.raltatia.android.R
import api.keys.AppConfig
import app.crashreport.CrashReporter
import dagger.hilt.android.AndroidEntryPoint
import app.di.GAViewModelFactory
import ext.gone
import ext.onClick
import ext.show
import javax.inject.Inject

@AndroidEntryPoint
class AuthLetterActivity : HiltAuthLetterActivity(R.layout.activity_auth_letter) {

    companion object {

        private const val EXTRA_TRIP_TRIP_ID = "com.raltatia.trip.receipt.authletter.EXTRA_TRIP_TRIP_ID"

        /**
         * Callers should start the screen through this, because onCreate logs an exception and
         * finishes at once if the trip id extra is absent.
         */
        fun createIntent(context: Context, tripId: String): Intent {
            return Intent(context, AuthLetterActivity::class.java).apply {
                putExtra(EXTRA_TRIP_TRIP_ID, tripId)
            }
        }

    }

    @Inject
    lateinit var viewModelFactory: GAViewModelFactory

    private val viewModel by viewModels<AuthLetterViewModel> { viewModelFactory }

    @Inject
    lateinit var configs: AppConfig
    @Inject
    lateinit var tripInstrumentation: TripAnalyticsTracker

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webview)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tripId = intent.getStringExtra(EXTRA_TRIP_TRIP_ID)
        if (tripId == null) {
            CrashReporter.logException(Exception("Missing analytics fields"))
            finish()
            return
        }

        findViewById<ImageView>(R.id.nav_button_back).onClick {
            onBackPressed()
        }

        setupWebView()

        CookieManager.getInstance().apply {
            // Drops cookies left over from earlier sessions before the fresh token cookies are
            // set.
            removeAllCookies(null)

            val webView = findViewById<WebView>(R.id.webview)
            setAcceptThirdPartyCookies(webView, true)

            // On each emission every cookie is set on the base URL, flushed, and the page is
            // reloaded, because the first load below may already have been sent without them.
            viewModel.cookies.observe(this@AuthLetterActivity) { cookies ->
                cookies.forEach { cookie ->
                    setCookie(configs.getBaseUrl(), cookie)
                }
                flush()
                webView.reload()
            }
        }
        viewModel.fetchAuthLetterCookies()

        // For tripId "abc" this loads the base URL followed directly by "trip-authorization/abc",
        // with no slash added between the two.
        findViewById<WebView>(R.id.webview).loadUrl(
            "${configs.getBaseUrl()}${String.format("trip-authorization/%s", tripId)}"
        )
    }

    private fun setupWebView() {
        findViewById<WebView>(R.id.webview).apply {
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true

            webViewClient = object : WebViewClient() {
                // Hides the spinner and logs the letter view after every finished load, including
                // reloads caused by new cookies.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@AuthLetterActivity.findViewById<ProgressBar>(R.id.loading_image).gone()
                    tripInstrumentation.trackAuthorizationLetter()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@AuthLetterActivity.findViewById<ProgressBar>(R.id.loading_image).show()
                }
            }

        }
    }

}
