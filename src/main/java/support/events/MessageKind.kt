/*
 * Pairs each message kind with a fixed integer type code.
 */
package support.events

enum class MessageKind(val type: Int) {
    REASON(2000),
    MESSAGE(2001),
}
