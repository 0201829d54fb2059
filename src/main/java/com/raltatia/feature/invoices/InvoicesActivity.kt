/*
 * Shows the invoices web page in a WebView, with auth cookies that come from InvoicesViewModel.
 * onCreate checks the two extras and sets up the WebView and its JavaScript bridge. It then clears
 * cookies, hands the extras to the view model and observes its cookie list. Each list is written
 * to the cookie store for the base URL, after which the page is reloaded. The first page load
 * starts at once, without waiting for a token.
 */
package com.raltatia.feature.invoices

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.webkit.WebViewClientCompat
import api.keys.AppConfig
import app.crashreport.CrashReporter
import ext.onClick
import app.ui.webpage.WebPageBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class InvoicesActivity : Hilt_InvoicesActivity() {

    @Inject
    lateinit var configs: AppConfig

    private lateinit var binding: WebPageBinding
    private val viewModel: InvoicesViewModel by viewModels()

    /**
     * Turns on JavaScript and DOM storage and exposes JsBridge to the page as window.Android, so
     * the page can post "close". The client shows the progress bar while a page loads and sets the
     * title to the page's host.
     */
    private fun setupWebView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.addJavascriptInterface(JsBridge(this), "Android")

        binding.webView.webViewClient = object : WebViewClientCompat() {
            override fun onPageFinished(webView: WebView, url: String?) {
                super.onPageFinished(webView, url)
                binding.progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val domain = Uri.parse(binding.webView.url)?.host
                domain?.let { binding.titleView.text = it.replace("www.", "") }
                binding.progressBar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Steps back through the WebView history first, and leaves the activity only when there is no
     * history left.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebPageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val carId = intent.getStringExtra("com.raltatia.extra.EXTRA_CAR_ID")
        val use = intent.getStringExtra("com.raltatia.extra.EXTRA_USE")

        // Both extras are required because the view model's buildCookies reads them from lateinit
        // fields. The activity logs the problem and closes instead of continuing without them.
        if (carId == null || use == null) {
            CrashReporter.logException(Exception("Missing analytics fields"))
            finish()
            return
        }

        // The header image works as a back button, using the same history logic.
        binding.imageView.onClick {
            onBackPressed()
        }

        setupWebView()

        val cookieManager = CookieManager.getInstance()
        // Clears every stored cookie before the auth cookies are added; null means no completion
        // callback is wanted.
        cookieManager.removeAllCookies(null)
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)

        // These fields must be set before observing and before getAuthToken. Either token path
        // calls buildCookies, which throws if a lateinit field is still unset.
        viewModel.carId = carId
        viewModel.use = use
        // Every emission sets each string as a separate cookie, flushes the store to disk and
        // reloads the page so the request carries the cookies. A later token from either source
        // causes another reload.
        viewModel.cookieHeaders.observe(this) { cookies ->
            cookies.forEach { cookies ->
                cookieManager.setCookie(configs.baseUrl, cookies)
            }
            cookieManager.flush()

            binding.webView.reload()
        }
        viewModel.getAuthToken()
        binding.webView.loadUrl("${configs.baseUrl}invoices-mobile")
    }

    companion object {
        /**
         * Builds an intent with the two extras that onCreate requires.
         */
        fun createIntent(context: Context, carId: String, use: String) =
            Intent(context, InvoicesActivity::class.java).apply {
                putExtra("com.raltatia.extra.EXTRA_CAR_ID", carId)
                putExtra("com.raltatia.extra.EXTRA_USE", use)
            }
    }
}
