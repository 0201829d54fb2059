/*
 * Exposes two methods to JavaScript in a WebView, and each one passes its string argument
 * unchanged to the matching callback given to the constructor.
 */
package com.raltatia.feature.owner.car.create

import android.webkit.JavascriptInterface

class CarAuthBridge(
    private val openTeslaAuthFn: (String) -> Unit,
    private val openVolkswagenAuthFn: (String) -> Unit
) {
    @JavascriptInterface
    fun openTeslaAuth(carId: String) {
        openTeslaAuthFn.invoke(carId)
    }

    @JavascriptInterface
    fun openVolkswagenAuth(url: String) {
        openVolkswagenAuthFn.invoke(url)
    }
}
