/*
 * Command outcomes; BleCarKeyStrategy itself only delivers SUCCESS or FAILURE.
 */
package app.carkey

enum class CommandResult {
    SUCCESS,
    FAILURE,
    UNAUTHORIZED
}
