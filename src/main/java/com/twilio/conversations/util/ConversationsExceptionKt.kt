/*
 * Turns failures into ConversationsException. The Result extension converts and throws any held
 * exception, and otherwise returns the value. An existing ConversationsException is kept as is.
 * Cancellation maps to the Cancelled reason. An HTTP response error is described from its body.
 * Anything else is wrapped with the caller's default reason.
 */
@file:JvmName("ConversationsExceptionKt")

package com.twilio.conversations.util

import com.twilio.conversations.ErrorInfo
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import java.util.concurrent.CancellationException

internal suspend inline fun <T> Result<T>.getOrThrowConversationsException(
    defaultReason: ErrorReason
) = exceptionOrNull()?.let {
    // Conversion happens before the throw, so a failed Result reaches callers only as a
    // ConversationsException.
    throw it.toConversationsException(defaultReason)
} ?: getOrThrow()

internal suspend fun Throwable.toConversationsException(
    defaultReason: ErrorReason
): ConversationsException =
    when (this) {
        is ConversationsException -> this
        is CancellationException -> ConversationsException(
            ErrorInfo(ErrorReason.Cancelled),
            this
        )
        is ResponseException -> {
            logger.e("Request error with response: ${response.body<String>()}")
            // Fields missing from the body fall back to ErrorResponse defaults: an empty message
            // and code 0.
            val errorResponse = response.body<ErrorResponse>()
            ConversationsException(
                ErrorInfo(
                    defaultReason,
                    response.status.value,
                    // The auth service code takes precedence over the generic error code
                    errorResponse.params?.authServiceCode ?: errorResponse.code,
                    errorResponse.message
                ),
                this
            )
        }
        else -> {
            ConversationsException(
                ErrorInfo(defaultReason),
                this
            )
        }
    }
