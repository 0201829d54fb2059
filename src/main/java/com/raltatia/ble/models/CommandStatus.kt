/*
 * Tells whether a command is still waiting for a connection or being sent.
 */
package com.raltatia.ble.models

enum class CommandStatus {
    WAITING_FOR_CONNECTION,
    SENDING
}
