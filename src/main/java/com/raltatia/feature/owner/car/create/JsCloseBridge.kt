/*
 * Receives strings from WebView JavaScript and logs each one, and runs the completion callback
 * only when the message is exactly "close".
 */
package com.raltatia.feature.owner.car.create

import android.webkit.JavascriptInterface
import logging.AppLogger

class  JsCloseBridge(private val onComplete: () -> Unit )
{
    @JavascriptInterface
    fun postMessage(message: String) {
       AppLogger.log("Message: $message")
       if (message == "close")
           onComplete()
    }

    public companion object {

    }
}
