/*
 * Holds an Ack reply carrying a stats map, which may be null, and a token.
 */
package com.raltatia.ble.models

data class StatsAck(
    override val type: String,
    val stats: Map<String, String>?,
    val token: Int
) : Ack
