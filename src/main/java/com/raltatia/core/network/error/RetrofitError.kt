/*
 * Wraps a failure cause and classifies it once, at construction, as an I/O error, an HTTP error or
 * neither, alongside a caller-set cancelled flag. The error body is extracted only when the cause
 * is an HttpException.
 */
package com.raltatia.core.network.error

import java.io.IOException

class RetrofitError @JvmOverloads constructor(
    cause: Throwable,
    private val cancelled: Boolean = false
) : Exception(cause) {
    private val ioError: Boolean = cause is IOException
    private val httpError: Boolean = cause is HttpException

    private fun getHttpException(): HttpException =
        cause!!.takeIf { it is HttpException }?.let { it as HttpException }
            ?: throw IllegalStateException("This isn't an HttpException!", this)


    /**
     * Non-HTTP causes return null here, so getHttpException is reached only when the cause is an
     * HttpException.
     */
    fun getErrorBody(): ErrorBody? = when {
        httpError -> getHttpException().getErrorBody()
        else -> null
    }

    fun isCancelled(): Boolean = cancelled

    fun isHttpError(): Boolean = httpError

    fun isIoError(): Boolean {
        return ioError
    }
}
