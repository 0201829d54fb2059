/*
 * Sends error and warning messages, with any throwable, to Android's Log under the given tag; the
 * info, verbose and debug methods take the same arguments but write nothing.
 */
package com.twilio.conversations.util

import android.util.Log

internal object LogWriterImpl {

    fun i(tag: String, msg: String = "", throwable: Throwable? = null) {
    }

    fun e(tag: String, msg: String = "", throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }

    fun w(tag: String, msg: String = "", throwable: Throwable? = null) {
        Log.w(tag, msg, throwable)
    }

    fun v(tag: String, msg: String = "", throwable: Throwable? = null) {
    }

    fun d(tag: String, msg: String = "", throwable: Throwable? = null) {
    }
}
