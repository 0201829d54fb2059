/*
 * Lists the outcomes of connect, reservation and command attempts that analytics events record.
 */
package com.raltatia.ble.models

enum class BLEAnalyticsEvent {
    CONNECT_SUCCESS,
    CONNECT_FAILURE,
    RESERVATION_SUCCESS,
    RESERVATION_FAILURE,
    COMMAND_SUCCESS,
    COMMAND_FAILURE
}
