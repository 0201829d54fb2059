/*
 * Gives any object a logger looked up by its runtime class.
 */
package com.twilio.conversations.util

internal val Any.logger: Logger
    get() = Logger.getLogger(this::class)
