/*
 * Returns a new array with one header byte placed before the given bytes.
 */
package app.ble.packet

fun prependByte(byte: Byte, bytes: ByteArray): ByteArray {
    return byteArrayOf(byte) + bytes
}
