/*
 * Models a named analytics event with properties; Default is its plain data-class implementation.
 */
package com.raltatia.core.analytics

interface Trackable {
    val name: String
    val properties: Map<String, Any>

    data class Default(
        override val name: String,
        override val properties: Map<String, Any> = mapOf()
    ) : Trackable
}
