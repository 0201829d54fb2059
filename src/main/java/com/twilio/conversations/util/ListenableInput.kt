package com.twilio.conversations.util

import io.ktor.utils.io.core.Input
import kotlinx.io.Buffer
import kotlinx.io.RawSource
import kotlinx.io.buffered

/**
 * Reads through the wrapped input and reports the length of each chunk read to onProgress
 * (used for upload progress); closing it closes the wrapped input.
 */
internal fun ListenableInput(input: Input, onProgress: (length: Long) -> Unit): Input =
    object : RawSource {
        override fun readAtMostTo(sink: Buffer, byteCount: Long): Long {
            val read = input.readAtMostTo(sink, byteCount)
            if (read > 0) onProgress(read)
            return read
        }

        override fun close() = input.close()
    }.buffered()
