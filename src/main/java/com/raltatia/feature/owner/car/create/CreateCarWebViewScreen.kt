/*
 * Builds the screen for creating a car around a WebView, with a top bar holding back and close
 * buttons. CreateCarWebViewScreen collects the token LiveData and the view model's event and
 * auth-result flows. It hands the navigator to CreateCarWebViewScreenEffects, which reloads the
 * page or goes back. It also builds CreateCarWebViewContent, which reports each finished page's
 * WebView back up. The auth result is written into the page by two paths: an effect keyed on the
 * stored WebView and the result, and the page-finished callback. This way it lands whether it
 * arrives before or after the page loads.
 */
package com.raltatia.feature.owner.car.create

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.raltatia.webview.AuthorizedWebViewViewModel
import app.autocomplete.LoadingAnimation
import logging.AppLogger
import app.owner.analytics.NavigationAction
import org.json.JSONObject
import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState

@Composable
fun CreateCarWebViewScreen(
    createCarModel: CreateCarViewModel = viewModel(),
    model: AuthorizedWebViewViewModel = viewModel(),
    url: String,
    openTeslaAuth: (String) -> Unit,
    onShowFileChooser: (ValueCallback<Array<Uri>>) -> Unit,
    openVolkswagenAuth: (String) -> Unit
) {
    // Starts as null until the LiveData emits, so the reload effect does nothing on first
    // composition.
    val flowList = model.tokens.observeAsState(null)
    val closeAction = createCarModel.events.collectAsState()
    val authResult = createCarModel.authResult.collectAsState()
    // Holds the WebView from the last finished page and stays null until one finishes, so the
    // effect below can only write once a page exists.
    var webViewCR = remember {
        mutableStateOf<WebView?>(null)
    }
    // Restarts whenever the stored WebView or the auth result changes, so a result emitted later
    // still reaches the current page.
    LaunchedEffect(webViewCR.value, authResult.value) {
        AppLogger.log("LAUNCHED EFFECT: ${authResult.value}")
        // JSONObject.quote wraps the result in double quotes and escapes it, so quotes or
        // backslashes inside it cannot end the JavaScript string literal.
        authResult.value?.let {
            // Hands the auth result to the page through its hidden vwAuthResult field
            webViewCR.value?.evaluateJavascript(
                "(function() { return (document.getElementById('vwAuthResult').value=${JSONObject.quote(it)}); })();",
                AuthResultLogger
                )
        }
    }

    val navigator = rememberWebViewNavigator()

    // Remembered without keys, so the client survives recomposition but keeps the
    // onShowFileChooser passed on the first composition.
    val chromeClient = remember {
        object : AccompanistWebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                onShowFileChooser(filePathCallback)
                // Returning true tells the WebView the app handles the chooser, so the caller that
                // received filePathCallback is the one that must answer it.
                return true
            }
        }
    }

    CreateCarWebViewScreenEffects(navigator, flowList.value, closeAction.value)

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = {
                        if (navigator.canGoBack) {
                            // Steps back through the WebView's own history first.
                            navigator.navigateBack()
                        } else {
                            // With no history left, back behaves like the close button.
                            createCarModel.onCloseClick()
                        }
                    }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = createCarModel::onCloseClick) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                },
                backgroundColor = Color.White
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            // The page's completion goes to the same close handler as the toolbar buttons.
            CreateCarWebViewContent(
                navigator = navigator,
                chromeClient = chromeClient,
                url = url,
                onComplete = createCarModel::onCloseClick,
                openTeslaAuth = openTeslaAuth,
                openVolkswagenAuth = openVolkswagenAuth,
                onPageFinished = { webViewPassed ->
                    webViewCR.value = webViewPassed
                    if (authResult.value != null && webViewPassed != null) {
                        // A reload resets the page's fields, so the result is written again after
                        // each finished page. On the first page the effect above also reruns
                        // because webViewCR changed, so both paths may write the same value.
                        webViewPassed.evaluateJavascript(
                            "(function() { return (document.getElementById('vwAuthResult').value=${JSONObject.quote(authResult.value)}); })();",
                            HtmlResultLogger
                        )
                    }
                }
            )
        }
    }
}

@Composable
fun CreateCarWebViewScreenEffects(
    navigator: WebViewNavigator,
    flowList: List<String>?,
    closeAction: NavigationEvent?
) {
    // Compose compares effect keys with equals, so a new list equal to the previous one causes no
    // reload. A null list never reloads.
    LaunchedEffect(flowList) {
        flowList?.let {
            navigator.reload()
        }
    }

    LaunchedEffect(closeAction) {
        // Only BACK and RELOAD act; null and any other action are ignored.
        when (closeAction?.action()) {
            NavigationAction.BACK -> {
                navigator.navigateBack()
            }
            NavigationAction.RELOAD -> navigator.reload()
            null -> {}
            else -> {}
        }
    }
}

@Composable
fun CreateCarWebViewContent(
    navigator: WebViewNavigator,
    chromeClient: AccompanistWebChromeClient,
    url: String,
    onComplete: () -> Unit,
    openTeslaAuth: (String) -> Unit,
    openVolkswagenAuth: (String) -> Unit,
    onPageFinished: (WebView?) -> Unit
) {
    val state = rememberWebViewState(url)
    // Remembered without keys, so the overrides keep the url and onPageFinished from the first
    // composition.
    val client = remember {
        object : AccompanistWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The view may be null; the callback passes it through unchanged and the caller
                // checks it.
                onPageFinished.invoke(view)
            }

            // A page on another host than the given page's (the app's own) leaves the view and
            // opens outside, so only the app's own pages run with JavaScript and the bridges below.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // With no request there is nothing to compare, so the WebView loads as usual.
                val target = request?.url ?: return false
                // Subframe loads always stay inside. Hosts are compared ignoring case, so hosts
                // differing only in letter case count as the same. If both hosts are null, the
                // comparison is true and the load stays.
                if (request.isForMainFrame && !target.host.equals(Uri.parse(url).host, ignoreCase = true)) {
                    view?.context?.startActivity(Intent(Intent.ACTION_VIEW, target))
                    // True cancels the load in the WebView after handing the link to another
                    // activity.
                    return true
                }
                // False lets the WebView load the same-host page itself.
                return false
            }
        }
    }
    Box {
        // The settings and the two script interfaces, named Android and ga_mobile, are set up in
        // onCreated. Each bridge is built from the callbacks passed in.
        WebView(
            state = state,
            navigator = navigator,
            onCreated = { webView ->
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
                webView.addJavascriptInterface(JsCloseBridge(onComplete), "Android")
                webView.addJavascriptInterface(CarAuthBridge(openTeslaAuth, openVolkswagenAuth), "ga_mobile")
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            },
            client = client,
            chromeClient = chromeClient
        )
        // Box draws children in order, so the animation overlays the WebView only while the state
        // reports loading.
        if (state.isLoading) {
            LoadingAnimation(false)
        }
    }
}
