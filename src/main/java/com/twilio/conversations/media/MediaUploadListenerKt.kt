/*
 * Builds a MediaUploadListener from optional lambdas, each a no-op by default, so a caller handles
 * only the upload events it needs.
 */
@file:JvmName("MediaUploadListenerKt")

package com.twilio.conversations.media

import com.twilio.conversations.ErrorInfo

fun MediaUploadListener(
    onStarted: () -> Unit = {},
    onProgress: (bytes: Long) -> Unit = {},
    onCompleted: (mediaSid: String) -> Unit = {},
    onFailed: (errorInfo: ErrorInfo) -> Unit = {}
) = with (onStarted) {
    object : MediaUploadListener {
        override fun onStarted() {
            // Invokes the onStarted lambda, which is the receiver of the enclosing with.
            this@with()
        }

        override fun onProgress(bytes: Long) {
            onProgress(bytes)
        }

        override fun onCompleted(mediaSid: String) {
            onCompleted(mediaSid)
        }

        override fun onFailed(errorInfo: ErrorInfo) {
            onFailed(errorInfo)
        }
    }
}
