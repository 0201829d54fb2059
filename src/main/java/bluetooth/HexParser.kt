/*
 * Parses hex text two characters per byte, so "0aff" gives 0x0A and -1.
 */
package bluetooth

fun String.hexToBytes(): ByteArray {
    return chunked(2).map { it.toInt(radix = 16).toByte() }.toByteArray()
}
