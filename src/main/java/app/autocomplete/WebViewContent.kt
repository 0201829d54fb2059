/*
 * Shows a web page inside a Compose screen, with a bottom bar of text buttons. Two public entry
 * points choose the button set, either cancel/accept or a single OK, and both pass it to one
 * private layout. The page lives in an Android WebView created by the AndroidView factory, with
 * JavaScript enabled. Page start and finish events write into the caller's isLoading state, so the
 * caller can react while the page loads.
 */
package app.autocomplete

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.autocomplete.DialogConfig.CancelAccept as CancelAcceptConfig
import app.autocomplete.DialogConfig.Ok as OkConfig
import app.theme.SemanticColors
import ui.theme.Dimens

@Composable
fun CancelAcceptWebViewContent(
    isLoading: MutableState<Boolean>,
    onAccept: () -> Unit = {},
    onCancel: () -> Unit,
    url: String,
) {
    // onAccept defaults to a no-op, so callers may omit it; both callbacks go into the config,
    // whose buttons list drives the bottom bar.
    WebViewContent(isLoading, CancelAcceptConfig(onCancel, onAccept), url)
}

@Composable
fun OkWebViewContent(
    isLoading: MutableState<Boolean>,
    onOk: () -> Unit,
    url: String,
) {

    WebViewContent(isLoading, OkConfig(onOk), url)
}

@Composable
private fun WebViewContent(
    isLoading: MutableState<Boolean>,
    config: DialogConfig,
    url: String
) {
    Scaffold(
        bottomBar = {
            Surface(
                modifier = Modifier.wrapContentHeight(),
                elevation = AppBarDefaults.BottomAppBarElevation
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            horizontal = Dimens.screenPadding,
                            vertical = Dimens.contentPadding,
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Buttons are drawn in list order and pushed to both edges by SpaceBetween,
                    // while a lone button, as with the OK config, sits at the start edge.
                    config.buttons.forEach {
                        TextButton(onClick = it.onClick) {
                            // Kotlin's uppercase() without a locale uses invariant rules, so the
                            // label's casing does not follow the device locale.
                            val label = stringResource(it.textId).uppercase()
                            Text(
                                text = label,
                                color = SemanticColors.buttonLabel,
                            )
                        }
                    }
                }
            }
        },
        content = { it ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(it)
                    .padding(bottom = 20.dp)
            ) {
                // The factory builds the WebView once per entry into composition, while update
                // runs after it and on later recompositions, so loadUrl can be issued again for
                // the same url.
                AndroidView(
                    factory = { context: Context ->
                        WebView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            webViewClient = WebViewClient()
                            configureWebView(this, isLoading, url)
                        }
                    },
                    modifier = Modifier.semantics { loadedUrl= url },
                    update = { view ->
                        view.loadUrl(url)
                    }
                )
            }
        }
    )
}

/**
 * The client is installed before loadUrl, so the first load's onPageStarted already reaches
 * isLoading.
 */
private fun configureWebView(webView: WebView, isLoading: MutableState<Boolean>, url: String) {
    webView.settings.javaScriptEnabled = true
    webView.webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs once per finished load, redirects and in-page navigations included, so
            // isLoading reflects only the most recent start or finish event.
            isLoading.value = false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            isLoading.value = true
        }
    }
    webView.webChromeClient = object : WebChromeClient() {
        // Progress is ignored here, so loading state comes only from the start and finish
        // callbacks.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
        }
    }
    webView.loadUrl(url)
}
