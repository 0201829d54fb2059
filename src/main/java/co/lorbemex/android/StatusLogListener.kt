package co.lorbemex.android

import com.twilio.conversations.ErrorInfo
import com.twilio.conversations.StatusListener

/**
 * A Twilio Conversations StatusListener that only logs. Success logs successMessage at debug
 * level, and errors log errorMessage followed directly by the ErrorInfo message as a warning.
 */
open class StatusLogListener(
        val successMessage: String,
        val errorMessage: String) : StatusListener {

    override fun onSuccess() {
        Logger.debug(successMessage)
    }

    override fun onError(errorInfo: ErrorInfo) {
        Logger.warning(errorMessage + errorInfo.message)
    }
}
