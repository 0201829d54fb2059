/*
 * Sealed web view state whose one case holds a page url and a callback url.
 */
package app.protection

sealed class AxleWebViewState {
    data class AxleWebView(val url: String, val callbackUrl: String) : AxleWebViewState()
}
