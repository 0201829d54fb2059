/*
 * Runs the Uber OAuth authorization page in a WebView and closes the hosting activity once the
 * flow reaches the completion path. onViewCreated enables JavaScript, allows third-party cookies
 * for the WebView and installs the client before loading the URL, so the first navigation is
 * already watched. The client checks the path of each navigation and finishes the activity on the
 * success path.
 */
package com.raltatia.activity.search

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.di3.ViewIds
import com.raltatia.android.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UberOauthFragment : Hilt_UberOauthFragment() {

    companion object {
        const val UBER_OAUTH_URL =
            "https://login.uber.com/oauth/v2/authorize?response_type=code&client_id=YOUR_UBER_CLIENT_ID&scope=partner.accounts+partner.accounts.personal_info+vehicle_suppliers.partners.compliance"
        const val UBER_OAUTH_COMPLETE_PATH = "/link-uber-driver-success"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.uber_webview, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(ViewIds.uberWebView)!!.apply {
            settings.javaScriptEnabled = true
        }
        // This lets pages in this WebView set and send cookies from other domains during the login
        // redirects.
        CookieManager.getInstance().also {
            it.setAcceptThirdPartyCookies(
                requireView().findViewById<WebView>(ViewIds.uberWebView),
                true
            )
        }
        requireView().findViewById<WebView>(ViewIds.uberWebView)!!.webViewClient =
            UberOauthWebViewClient()
        // The redirect is joined with "&" because the base URL already has a query, and the config
        // base URL must end in a slash to give "<base>link-uber-driver".
        requireView().findViewById<WebView>(ViewIds.uberWebView)!!.loadUrl(
            "$UBER_OAUTH_URL&redirect_uri=${configs.baseUrl}link-uber-driver"
        )
    }

    private inner class UberOauthWebViewClient : WebViewClient() {
        // Closes the screen once the OAuth flow redirects to the completion path.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Only the path is compared, so host and query are ignored; returning true stops the
            // WebView from loading the success page, and any other path returns false and loads
            // normally.
            val uri = Uri.parse(url)
            return when (uri.path) {
                UBER_OAUTH_COMPLETE_PATH -> {
                    activity?.finish()
                    true
                }
                else -> false
            }
        }
    }
}
