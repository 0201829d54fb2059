package app.ble.session

/**
 * Why the BLE session cipher could not seal or open a message.
 */
enum class CryptoError {
    /** No credential, or one without the keys or the server blob the message needs. */
    MISSING_CREDENTIAL,

    /** The message was cut short or isn't Base64. */
    MALFORMED_PAYLOAD,

    /** The signature doesn't match the user signing key. */
    SIGNATURE_MISMATCH,

    /** The cipher refused the key or the data. */
    CIPHER_FAILED
}
