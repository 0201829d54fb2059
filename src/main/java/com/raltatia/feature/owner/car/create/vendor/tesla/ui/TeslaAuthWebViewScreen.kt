/*
 * Shows the vendor sign-in page in a WebView inside a Scaffold with back and close buttons, and
 * catches the callback redirect so its URL goes to the view model instead of being loaded.
 * TeslaAuthWebScreen collects the view model's flows and keeps the current WebView in remembered
 * state, so the back arrow and system back follow the page history. The stateless
 * TeslaAuthWebViewScreen draws from those values and reports clicks through lambdas. The error
 * dialog appears only while the loading flow is true and an error type is set, and it offers Retry
 * only for RETRY_ERROR.
 */
package com.raltatia.feature.owner.car.create.vendor.tesla.ui

import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState

/** The redirect Tesla's sign-in ends on; the app hands that URL (with its code) to the backend. */
internal const val TESLA_AUTH_CALLBACK_PATH = "/void/callback"

/**
 * The Tesla sign-in screen: loads the auth URL the view model fetched and, when the page
 * redirects to the callback, posts that URL instead of loading it. Errors show a dialog (retry
 * re-posts the last callback, close dismisses the screen).
 */
@Composable
fun TeslaAuthWebScreen(
    model: TeslaAuthWebViewViewModel = viewModel(),
    onClose: () -> Unit,
) {
    val state by model.uiState.collectAsState()
    val errorType by model.errorType.collectAsState()
    // errorType is passed on only while this flow is true, so an error type left set stays hidden
    // while loading is false.
    val showError by model.loading.collectAsState()
    // canGoBack is read from the held view when this composable recomposes, not each time the page
    // history changes.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // onDestroy destroys the held view when the WebView composable is disposed, while onDispose
    // drops the reference when this screen leaves composition.
    TeslaAuthWebViewScreen(
        state = state,
        errorType = if (showError) errorType else null,
        webViewCanGoBack = webView?.canGoBack() == true,
        onClose = onClose,
        onWebViewInstantiated = { webView = it },
        onDispose = { webView = null },
        onDestroy = { webView?.destroy() },
        onAuthCallback = { model.postAuthUrl(it) },
        onRetry = { model.onDialogRetryClick() },
        onErrorClose = { model.onDialogCloseClick() },
    )
}

@Composable
fun TeslaAuthWebViewScreen(
    state: TeslaAuthWebViewState,
    errorType: TeslaAuthWebViewViewModel.ErrorType?,
    webViewCanGoBack: Boolean,
    onClose: () -> Unit,
    onWebViewInstantiated: (WebView) -> Unit,
    onDispose: () -> Unit,
    onDestroy: () -> Unit,
    onAuthCallback: (String) -> Unit = {},
    onRetry: () -> Unit = {},
    onErrorClose: () -> Unit = {},
) {
    // One navigator serves the WebView, the back handler and the back icon, so all three act on
    // the same history.
    val navigator = rememberWebViewNavigator()
    // System back steps back a page only while the page can go back; otherwise the handler is
    // disabled and back reaches the host as usual.
    BackHandler(enabled = webViewCanGoBack) { navigator.navigateBack() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = if (webViewCanGoBack) {
                    { IconButton(onClick = { navigator.navigateBack() }, content = TeslaAuthWebViewComposables.backIconContent) }
                } else {
                    // With no history there is no navigation icon at all; close stays available in
                    // the actions.
                    null
                },
                actions = {
                    IconButton(onClick = onClose, content = TeslaAuthWebViewComposables.closeIconContent)
                },
                backgroundColor = Color.White,
            )
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // Nothing is drawn until the state is AuthWebView with a non-empty URL, so an empty
            // URL leaves a blank scaffold.
            if (state is TeslaAuthWebViewState.AuthWebView && state.url.isNotEmpty()) {
                val webViewState = rememberWebViewState(state.url)
                // The client is remembered without keys, so it keeps the onAuthCallback captured
                // on the first composition.
                val client = remember {
                    object : AccompanistWebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            // A request without a URL is left to the WebView's default handling.
                            val url = request?.url ?: return false
                            // Only the path's ending is matched, so a redirect whose path ends in
                            // /void/callback is posted whole, with its query such as the code
                            // intact, and returning true keeps the WebView from loading it.
                            if (url.path?.endsWith(TESLA_AUTH_CALLBACK_PATH) == true) {
                                onAuthCallback(url.toString())
                                return true
                            }
                            return false
                        }
                    }
                }
                // onCreated configures the view and reports it up, which is how the parent learns
                // whether the page can go back.
                com.google.accompanist.web.WebView(
                    state = webViewState,
                    navigator = navigator,
                    client = client,
                    onCreated = { view ->
                        view.settings.javaScriptEnabled = true
                        view.settings.domStorageEnabled = true
                        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)
                        onWebViewInstantiated(view)
                    },
                    onDispose = { onDestroy() },
                )
            }
        }
    }
    // Keyed to Unit, so the dispose callback runs once, when this screen leaves composition.
    DisposableEffect(Unit) { onDispose { onDispose() } }
    // The dialog is drawn over the scaffold whenever an error type is given; a dismiss request
    // outside its buttons counts as Close.
    if (errorType != null) {
        AlertDialog(
            onDismissRequest = onErrorClose,
            title = { Text("Tesla sign-in") },
            text = { Text("We couldn't connect your Tesla. Please try again.") },
            confirmButton = {
                if (errorType == TeslaAuthWebViewViewModel.ErrorType.RETRY_ERROR) {
                    // Only RETRY_ERROR gets a confirm button; other errors leave that slot empty
                    // and offer Close alone.
                    TextButton(onClick = onRetry) { Text("Retry") }
                }
            },
            dismissButton = { TextButton(onClick = onErrorClose) { Text("Close") } },
        )
    }
}
