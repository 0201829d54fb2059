/*
 * Takes strings that the page posts through window.Android and logs each one. Only the exact
 * string "close" sets RESULT_OK and finishes the activity.
 */
package com.raltatia.feature.invoices

import android.app.Activity
import android.webkit.JavascriptInterface
import logging.AppLogger

/**
 * Handles messages coming from the Web via window.Android.postMessage(...)
 */
class JsBridge(
    private val activity: InvoicesActivity
) {

    /**
     * WebView calls this on a background thread, not on the main thread.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        AppLogger.log("Message: $message")

        if(message == "close") {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    companion object
}
