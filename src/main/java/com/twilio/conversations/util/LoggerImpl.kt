package com.twilio.conversations.util

import kotlin.reflect.KClass

/**
 * The SDK's tagged logger: the tag is the class's simple name; e and w reach android.util.Log
 * through LogWriterImpl, the other levels are dropped there.
 */
internal class Logger private constructor(private val tag: String) {
    fun e(msg: String, throwable: Throwable? = null) = LogWriterImpl.e(tag, msg, throwable)

    fun w(msg: String, throwable: Throwable? = null) = LogWriterImpl.w(tag, msg, throwable)

    fun i(msg: String, throwable: Throwable? = null) = LogWriterImpl.i(tag, msg, throwable)

    fun d(msg: String, throwable: Throwable? = null) = LogWriterImpl.d(tag, msg, throwable)

    fun v(msg: String, throwable: Throwable? = null) = LogWriterImpl.v(tag, msg, throwable)

    companion object {
        fun getLogger(type: KClass<*>): Logger = Logger(type.simpleName ?: "Twilio")
    }
}
