/*
 * Shows a URL from the view model's UI state in a WebView, under a top bar whose close button
 * calls back to the caller. The view-model overload collects uiState and hands each value to the
 * stateless overload, which shows web content only in the AuthWebView state. The content reports
 * the WebView's loading flag upward, and the screen shows a loading animation while it is Idle or
 * a page is loading. Page JavaScript ends the flow by calling volkswagenAuthFinished on the object
 * registered as ga_mobile.
 */
package com.raltatia.feature.owner.car.create.vendor.volkswagen.ui

import android.webkit.CookieManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import app.autocomplete.LoadingAnimation as showLoadingAnimation
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState

/**
 * Each emission of uiState recomposes this call with the new state, and the close button maps to
 * onBackClick.
 */
@Composable
internal fun VolkswagenAuthWebViewScreen(
    model: VolkswagenAuthWebViewViewModel = viewModel(),
    onBackClick: () -> Unit,
    volkswagenAuthFinished: (result: String?) -> Unit
) {
    VolkswagenAuthWebViewScreen(
        state = model.uiState.collectAsState().value,
        onCloseClick = onBackClick,
        volkswagenAuthFinished = volkswagenAuthFinished
    )
}

@Composable
internal fun VolkswagenAuthWebViewScreen(
    state: UiState,
    onCloseClick: () -> Unit,
    volkswagenAuthFinished: (result: String?) -> Unit
) {
    // Remembered at screen level, so the navigator stays alive when the web content leaves
    // composition.
    val webViewNavigator = rememberWebViewNavigator()
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    IconButton(
                        onClick = onCloseClick,
                        content = { Icon(imageVector = Icons.Filled.Close, contentDescription = null) },
                    )
                },
                backgroundColor = Color.White,
            )
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // Starts true, so the animation shows before the WebView reports its state; in Idle
            // nothing changes it, so it stays true.
            var isLoading by remember { mutableStateOf(true) }
            if (state is UiState.AuthWebView) {
                VolkswagenAuthWebViewContent(
                    navigator = webViewNavigator,
                    url = state.url,
                    showLoading = { isLoading = it },
                    volkswagenAuthFinished = volkswagenAuthFinished
                )
            }
            // Inside this branch the argument is false while a page loads, and true only when the
            // state is Idle and loading has already finished.
            if (state == UiState.Idle || isLoading) {
                showLoadingAnimation(!isLoading)
            }
        }
    }
}

@Composable
internal fun VolkswagenAuthWebViewContent(
    navigator: WebViewNavigator,
    url: String,
    showLoading: (Boolean) -> Unit,
    volkswagenAuthFinished: (result: String?) -> Unit,
) {
    val webViewState = rememberWebViewState(url)
    val isLoading = webViewState.isLoading
    // Keyed on the loading flag, so the effect runs again each time the flag flips and passes the
    // current value to the screen.
    LaunchedEffect(isLoading) {
        showLoading(webViewState.isLoading)
    }
    WebView(
        state = webViewState,
        navigator = navigator,
        onCreated = { webView ->
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // Exposed to the page's JavaScript under the name "ga_mobile"
            webView.addJavascriptInterface(
                VolkswagenAuthJsBridge(volkswagenAuthFinished),
                "ga_mobile"
            )
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        },
    )
}
