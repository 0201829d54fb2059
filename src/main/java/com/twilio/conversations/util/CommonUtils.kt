@file:JvmName("CommonUtilsKt")

package com.twilio.conversations.util

import io.ktor.utils.io.core.Input

/**
 * splitCertificates - split the string with multiple certificates to array of strings, each
 * string contains only a single certificate
 *
 * @return Array<String> with each certificate in each element of array
 */
fun String.splitCertificates(): Array<String> =
    trim()
        .split("-----END CERTIFICATE-----")
        .map { it.substringAfter("-----BEGIN CERTIFICATE-----", it) }
        .filter { it.isNotEmpty() }
        .map { "-----BEGIN CERTIFICATE-----${it}-----END CERTIFICATE-----" }
        .toTypedArray()

/**
 * Wraps the input so reads report through onProgress, while callers still see a plain Input.
 */
internal fun Input.toListenableInput(onProgress: (length: Long) -> Unit): Input =
    ListenableInput(this, onProgress)
