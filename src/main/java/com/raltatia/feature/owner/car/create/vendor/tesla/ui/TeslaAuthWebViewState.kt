package com.raltatia.feature.owner.car.create.vendor.tesla.ui

sealed class TeslaAuthWebViewState {
    /**
     * The state before any URL is known; nothing can be loaded from it.
     */
    object Initial : TeslaAuthWebViewState()

    /**
     * Display the web view with the given URL
     */
    data class AuthWebView(
        val url: String,
    ) : TeslaAuthWebViewState()
}
