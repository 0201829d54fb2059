/*
 * Shows a URL in a WebView once authentication cookies are installed. onCreate reads the URL and
 * optional title from an intent built by newIntent and finishes at once if the URL is missing. It
 * then clears cookies, configures the WebView, observes the view model's cookie list and asks it
 * for a token. Each emitted list is set on the configured base URL and flushed, and then the URL
 * loads, so every change in the list loads the page again. The loading image is shown from
 * creation and from each page start, and hidden when a page finishes.
 */
package com.raltatia.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.webkit.WebViewClientCompat
import api.keys.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.ActivityAuthorizedWebViewBinding
import ext.onClickThrottled
import javax.inject.Inject

@AndroidEntryPoint
class AuthorizedWebViewActivity : Hilt_AuthorizedWebViewActivity() {
    private lateinit var binding: ActivityAuthorizedWebViewBinding
    private val viewModel: AuthorizedWebViewViewModel by viewModels()

    @Inject
    lateinit var configs: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthorizedWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url: String? = intent.getStringExtra(EXTRA_URL)
        if (url == null) {
            finish()
            return
        }
        val title: String? = intent.getStringExtra(EXTRA_TITLE)
        if (title != null) {
            binding.textToolbarTitle.text = title
        }
        binding.navButtonBack.onClickThrottled {
            finish()
        }

        val cookieManager: CookieManager = CookieManager.getInstance()
        // Every stored cookie is cleared first, so the WebView starts with only the cookies the
        // observer sets. Third-party cookies are allowed for this WebView only.
        cookieManager.removeAllCookies(null)
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)

        configureWebView()
        viewModel.tokens.observe(this@AuthorizedWebViewActivity) { cookies: List<String> ->
            cookies.forEach { cookie: String ->
                cookieManager.setCookie(configs.getBaseUrl(), cookie)
            }
            cookieManager.flush()
            binding.webView.loadUrl(url)
        }
        viewModel.getAuthToken()
        binding.loadingImage.isVisible = true
    }

    /**
     * Back first steps through the WebView history; the activity closes only when there is no page
     * to return to.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun configureWebView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // Page scripts can reach JavascriptBridge as the global object Android; this requires
        // JavaScript to be enabled above.
        binding.webView.addJavascriptInterface(JavascriptBridge(this), "Android")

        binding.webView.webViewClient = object : WebViewClientCompat() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.loadingImage.isVisible = false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.loadingImage.isVisible = true
            }
        }
    }

    companion object {
        private const val EXTRA_URL = "com.raltatia.extra.EXTRA_URL"
        private const val EXTRA_TITLE = "com.raltatia.extra.EXTRA_TITLE"

        /**
         * title defaults to null, and onCreate then keeps the layout's own toolbar text.
         */
        fun newIntent(
            context: Context,
            url: String,
            title: String? = null
        ) = Intent(context, AuthorizedWebViewActivity::class.java)
            .putExtra(EXTRA_URL, url)
            .putExtra(EXTRA_TITLE, title)
    }
}
