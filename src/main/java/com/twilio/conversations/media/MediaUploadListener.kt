package com.twilio.conversations.media

import com.twilio.conversations.ErrorInfo

/**
 * Callbacks of one media upload: started, bytes sent so far, done with the media's SID, or failed.
 */
interface MediaUploadListener {
    fun onStarted()

    fun onProgress(bytes: Long)

    fun onCompleted(mediaSid: String)

    fun onFailed(errorInfo: ErrorInfo)
}
