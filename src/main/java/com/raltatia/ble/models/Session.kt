/*
 * Holds five optional strings, all defaulting to null, so any can be omitted.
 */
package com.raltatia.ble.models

data class Session(
    val debug_server_plaintext: String? = null,
    val debug_user_plaintext: String? = null,
    val debug_server_psk: String? = null,
    val server: String? = null,
    val user: String? = null
)
