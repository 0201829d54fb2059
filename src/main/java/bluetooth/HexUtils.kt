/*
 * Formats bytes as two-digit hex: toUpperHex gives "0A:FF", and toLowerHex gives "0aff".
 */
package bluetooth

fun ByteArray.toUpperHex(): String {
    val sb = StringBuilder()
    for (byte in this) {
        if (sb.isNotEmpty()) sb.append(":")
        sb.append(String.format("%02X", byte))
    }
    return sb.toString()
}

fun ByteArray.toLowerHex(): String {
    return joinToString("") { "%02x".format(it)}
}
