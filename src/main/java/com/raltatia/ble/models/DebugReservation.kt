/*
 * Reservation record with snake_case property names, keeping its times and keys as plain strings.
 */
package com.raltatia.ble.models

data class DebugReservation(
    val debug_link_plaintext: Boolean,
    val end_time: String,
    val sequence: Long,
    val start_time: String,
    val token_id: String,
    val type: String,
    val updated: String,
    val user_encryption: String,
    val user_signing: String
)
