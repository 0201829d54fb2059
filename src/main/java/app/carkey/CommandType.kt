/*
 * Car actions a strategy can run; BleCarKeyStrategy maps each to a CarCommand.
 */
package app.carkey

enum class CommandType {
    UNLOCK,
    LOCK
}
