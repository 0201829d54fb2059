package co.lorbemex.android

/**
 * Receives the SDK's error codes ([UjetErrorCode]); returns true when the host handled the error.
 */
fun interface UjetErrorListener {
    fun onError(errorCode: Int): Boolean
}
