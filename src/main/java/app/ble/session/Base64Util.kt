package app.ble.session

import android.util.Base64

/**
 * Base64 without line breaks, the text form of every binary field the car and the app exchange.
 */
class Base64Util {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

    fun decodeBase64Text(text: String): String = String(decode(text), Charsets.UTF_8)
}
