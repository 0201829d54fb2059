package com.twilio.conversations.util

/**
 * Why an SDK call failed; carried in ErrorInfo and ConversationsException. Cancelled marks a
 * cancelled coroutine; Unknown is the default when nothing more precise is known.
 */
enum class ErrorReason {
    Unknown,
    Cancelled,
    Timeout,
    NetworkBecameUnreachable,
    CommandPermanentError,
    CommandRecoverableError,
    MediaUploadError,
    MediaFetchError,
}
