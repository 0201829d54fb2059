/*
 * Clears all WebView cookies. Each token list from the activity-scoped AuthorizedWebViewViewModel
 * is then written as cookies for the configured base URL and flushed to storage.
 */
package com.raltatia.feature.owner.car.create

import android.webkit.CookieManager
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import api.keys.AppConfig
import com.raltatia.webview.AuthorizedWebViewViewModel

class WebViewCookieSync(private val activity: ComponentActivity,
                        private val configs: AppConfig) {

    private val viewModel by activity.viewModels<AuthorizedWebViewViewModel>()

    private val cookieManager = CookieManager.getInstance()

    fun syncCookies() {
        cookieManager.removeAllCookies(null);
        viewModel.tokens.observe(activity) { headerValues ->
            for (token in headerValues) {
                cookieManager.setCookie(configs.getBaseUrl(), token)
            }
            // The flush runs after every emitted token list is applied, so each batch is
            // persisted.
            cookieManager.flush()
        }
        viewModel.getAuthToken()
    }

}
