/*
 * Receives strings posted by page JavaScript and logs each one. Only the exact message close
 * finishes the hosting activity; any other message is ignored.
 */
package com.raltatia.webview

import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import logging.Logger

class JavascriptBridge(private val activity: AppCompatActivity) {
    @JavascriptInterface
    fun postMessage(message: String): Unit {
        Logger.log("Message: $message")
        when (message) {
            "close" -> activity.finish()
        }
    }
}
