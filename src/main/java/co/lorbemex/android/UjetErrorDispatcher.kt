/*
 * Acts only when the SDK status is None. The listener gets the first chance to handle the error
 * and the callback the second. A known code that is still unhandled loads the company store with a
 * PhoneDialer built on this dispatcher. Every run that passes the status check ends with a local
 * close_sdk broadcast sent through the application context.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent

import co.lorbemex.android.internal.UjetInternal
import androidx.localbroadcastmanager.content.LocalBroadcastManager


/**
 * Dispatch local errors to [UjetErrorCallback] or [UjetErrorListener].
 * If neither handles a known error code, a fallback is started.
 * A request to close the SDK is broadcast afterwards.
 */
open class UjetErrorDispatcher(
        private val errorCallback: UjetErrorCallback?,
        private val errorListener: UjetErrorListener?,
        context: Context,
        private val sessionRepository: CompanyStore) {

    /**
     * Holds the application context rather than the context passed in, and the broadcast uses it.
     */
    @JvmField val appContext: Context = context.applicationContext

    open fun dispatchError(errorCode: Int) {
        // Any other status returns at once, with no callback and no broadcast.
        if (UjetInternal.status != UjetStatus.None) {
            return
        }
        // The listener's boolean result decides whether the error is handled; with no listener
        // this counts as false.
        var isHandled = errorListener?.run {
            onError(errorCode).also {
                Logger.info("UjetErrorListener is called %s Handled %s", UjetErrorCode.getErrorString(errorCode), it)
            }
        } ?: false
        // The callback returns no result, so calling it always marks the error as handled.
        if (errorCallback != null && !isHandled) {
            errorCallback.onError(errorCode)
            Logger.info("UjetErrorCallback is called %s", UjetErrorCode.getErrorString(errorCode))
            isHandled = true
        }
        if (!isHandled) {
            if (UjetErrorCode.hasErrorCode(errorCode)) {
                // Only codes known to UjetErrorCode start this load; unknown codes are only
                // logged.
                sessionRepository.loadWithCallback(PhoneDialer(this))
            }
            Logger.info("Not error handled %s", UjetErrorCode.getErrorString(errorCode))
        }
        // Runs whether or not the error was handled.
        appContext.run {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("co.lorbemex.broadcast.close_sdk"))
        }
    }

}
