/*
 * Renders a JavaScript-enabled web view that watches navigation. A request whose URL starts with
 * any callback prefix goes to onCallbackUrl and is not loaded. A request whose URL contains any
 * extra URL sets a loading flag. CallbackWebViewScreen wraps the content in a Scaffold and
 * supplies the navigator. The content shows the loading animation while the page loads or once the
 * flag is set.
 */
package com.raltatia.feature.insurance

import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import app.autocomplete.LoadingAnimation as showLoadingAnimation

@Composable
internal fun CallbackWebViewContent(
    navigator: WebViewNavigator,
    url: String,
    callbackUrls: List<String>,
    extraUrls: List<String> = emptyList(),
    onCallbackUrl: (String) -> Unit
) {
    val isExtraUrlLoading = remember { mutableStateOf(false) }

    val state = rememberWebViewState(url)
    // The client is remembered once, so it keeps the callbackUrls, extraUrls and onCallbackUrl
    // from the first composition and does not see later changes to them.
    val client = remember {
        object : AccompanistWebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url?.toString()
                callbackUrls.forEach { urlCallback ->
                    if (url != null && url.startsWith(urlCallback)) {
                        onCallbackUrl.invoke(url)
                        // Returning true stops the web view from loading the callback page; the
                        // first matching prefix wins, so the callback fires at most once per
                        // request.
                        return true
                    }
                }
                // Keep the loading indicator visible once one of the extra URLs is requested
                extraUrls.forEach { extraUrl ->
                    if (url != null && url.contains(extraUrl)) {
                        setLoading(isExtraUrlLoading, true)
                    }
                }
                // Returning false lets the web view load every non-callback URL, extra URLs
                // included.
                return false
            }
        }
    }
    Box {
        WebView(
            state = state,
            navigator = navigator,
            onCreated = { webView ->
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
            },
            client = client,
        )
        // For example, once a request URL containing an extra URL sets the flag, the animation
        // stays even after state.isLoading turns false.
        if (state.isLoading || isLoading(isExtraUrlLoading)) {
            showLoadingAnimation(true)
        }
    }
}

private fun isLoading(isExtraUrlLoading: MutableState<Boolean>) = isExtraUrlLoading.value

private fun setLoading(isExtraUrlLoading: MutableState<Boolean>, isLoading: Boolean) {
    isExtraUrlLoading.value = isLoading
}

@Composable
fun CallbackWebViewScreen(
    url: String,
    callbackUrls: List<String>,
    extraUrls: List<String> = emptyList(),
    onCallbackUrl: (String) -> Unit
) {
    val navigator = rememberWebViewNavigator()
    Scaffold { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            CallbackWebViewContent(
                navigator = navigator,
                url = url,
                callbackUrls = callbackUrls,
                extraUrls = extraUrls,
                onCallbackUrl = onCallbackUrl,
            )
        }
    }
}
