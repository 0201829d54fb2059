/*
 * Shows a web page in a WebView inside a Scaffold, with an optional top bar holding the title and
 * a back button. WebViewScreen wraps WebViewScreenContent, and TopBar builds its parts from
 * TopBarTitle and TopBarCloseButton. Each link the page follows is caught and written back into
 * the remembered web view state as the same URL with embed=true, and that state then drives what
 * loads.
 */
package ui.policy.cancellation

import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.rememberWebViewState
import com.google.accompanist.web.WebView as AccompanistWebView

/**
 * Default for onCloseClick, so the back button does nothing unless a handler is passed.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() {}
}

/**
 * Passed as onCreated, so each WebView this screen creates runs with JavaScript on.
 */
private object EnableJavaScript : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        webView.settings.javaScriptEnabled = true
    }
}


@Composable
fun WebViewScreen(url: String, title: String?, onCloseClick: () -> Unit = NoOpAction) {
    Scaffold(
        content = {
            Box(modifier = Modifier.padding(it)) {
                WebViewScreenContent(url)
            }
        },
        topBar = {
            // The top bar is only shown when there is a title to display
            if (!title.isNullOrEmpty()) {
                TopBar(title, onCloseClick)
            }
        }
    )
}

@Composable
fun WebViewScreenContent(url: String) {
    // The first load uses url as given; only later navigations get the embed flag.
    val state = rememberWebViewState(url = url)
    AccompanistWebView(
        state = state,
        onCreated = EnableJavaScript,
        client = object : AccompanistWebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Load the requested page with the embed flag appended
                request?.let {
                    state.content = WebContent.Url(
                        it.url.buildUpon().appendQueryParameter("embed", "true").build().toString()
                    )
                }
                // True cancels the original request, so only the embed URL set above is loaded.
                return request != null
            }
        }
    )
}

@Composable
private fun TopBar(title: String?, onCloseClick: () -> Unit) {
    TopAppBar(
        title = {
            TopBarTitle(title)
        },
        navigationIcon = {
            TopBarCloseButton(onCloseClick)
        },
        backgroundColor = Color.White
    )
}

@Composable
private fun TopBarTitle(title: String?) {
    // A null title draws no text.
    title?.let {
        Text(text = title)
    }
}

@Composable
private fun TopBarCloseButton(onCloseClick: () -> Unit) {
    // The test tag lets UI tests find the back button.
    IconButton(onClick = onCloseClick, modifier = Modifier.testTag("GuestScreen.closeIcon")) {
        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
    }
}
