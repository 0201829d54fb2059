package com.raltatia.ble.models

/**
 * Base interface for all ack response from car
 */
interface Ack {
    /**
     * Every ack carries a type string; CommandAck is one implementation.
     */
    val type: String
}
