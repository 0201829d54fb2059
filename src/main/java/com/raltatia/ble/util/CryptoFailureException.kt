package com.raltatia.ble.util

import app.ble.session.CryptoError

/**
 * Thrown on a cryptographic failure, carrying the [CryptoError] that describes it.
 */
class CryptoFailureException(val cryptoError: CryptoError) : Exception()
