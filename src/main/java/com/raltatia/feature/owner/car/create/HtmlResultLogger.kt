/*
 * Receives the value a WebView's evaluateJavascript returns and logs it with an "HTML:" prefix.
 */
package com.raltatia.feature.owner.car.create

import android.webkit.ValueCallback
import logging.AppLogger

internal object HtmlResultLogger : ValueCallback<String> {
    fun logResult(result: String) {
        AppLogger.log("HTML:, $result")
    }

    override fun onReceiveValue(result: String) = logResult(result)
}
