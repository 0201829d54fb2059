package com.raltatia.core.analytics

/**
 * Wraps [Trackable] to model a single event with multiple aliases.
 *
 * An alias with [MergeMethod.PUT] carries only its own properties, while an alias with
 * [MergeMethod.PATCH] carries the parent's properties with its own properties applied on top.
 */
open class AliasedEvent(
    override val name: String,
    override val properties: Map<String, Any>,
    aliases: List<Alias>
) : Trackable {
    /**
     * Aliases are resolved once, when the event is built.
     */
    val aliases = aliases.map { ResolvedAlias(this, it) }

    data class Alias(
        val name: String,
        val properties: Map<String, Any>,
        val propertiesMergeMethod: MergeMethod
    )

    enum class MergeMethod {
        PUT, PATCH
    }

    class ResolvedAlias(parent: AliasedEvent, alias: Alias) : Trackable {
        override val name = alias.name
        override val properties =
            when (alias.propertiesMergeMethod) {
                MergeMethod.PUT -> alias.properties
                // Alias keys win on conflict, e.g. parent {a=1, b=2} patched with {b=3} gives
                // {a=1, b=3}. PUT drops the parent's properties entirely.
                MergeMethod.PATCH -> parent.properties + alias.properties
            }
    }
}
