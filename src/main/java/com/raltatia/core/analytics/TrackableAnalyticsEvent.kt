/*
 * Builds a named analytics event from an AnalyticsEvent, caller properties and aliases, and checks
 * that the event permits every property it carries. The Builder merges the caller properties with
 * five base properties taken from the event and screen. The constructor renames keys to property
 * names and computes the rejected pairs once.
 */
package com.raltatia.core.analytics

import logging.AppLogger

/**
 * An analytics event built from an [AnalyticsEvent], valid only if the event allows all of its properties.
 */
class TrackableAnalyticsEvent private constructor(
    builder: Builder,
) : AliasedEvent(
    name = builder.event.eventName,
    properties = builder.getAllProperties()
        .mapKeys { (property, _) -> property.propertyName },
    aliases = builder.parameters,
), ValidTrackable {
    // Base properties are checked too, so an event that rejects its own category or screen value
    // is always invalid.
    private val invalidProperties = builder.getAllProperties()
        .filter { (property, value) -> !builder.event.isPropertyAllowed(property, value) }

    // TrackableDispatcher drops the event and its aliases when this returns false; each false call
    // also logs the rejected pairs.
    override fun isValid(): Boolean {
        return if (invalidProperties.isEmpty()) {
            true
        } else {
            val message = "$name does not allow properties:" + invalidProperties
                .map { "\n - ${it.key}=${it.value}" }
            AppLogger.error(message)
            false
        }
    }

    class Builder(
        val event: AnalyticsEvent,
        private val screen: AnalyticsScreen?,
    ) {
        private var properties: Map<AnalyticsProperty, String> = emptyMap()
        var parameters: List<AliasedEvent.Alias> = emptyList()

        fun setProperties(properties: Map<AnalyticsProperty, String>): Builder {
            this.properties = properties
            return this
        }

        fun getAllProperties(): Map<AnalyticsProperty, String> {
            // The base map is on the right of +, so a caller-supplied CATEGORY is overwritten by
            // the event's own category.
            return properties + getBaseProperties()
        }

        fun getBaseProperties(): Map<AnalyticsProperty, String> {
            return mapOf(
                AnalyticsProperty.CATEGORY to event.category.categoryName,
                AnalyticsProperty.OBJECT_NAME to event.objectName,
                AnalyticsProperty.OBJECT_TYPE to event.objectType.value,
                AnalyticsProperty.ACTION to event.action.value,
                AnalyticsProperty.CURRENT_SCREEN to (screen?.screenName ?: "none"),
            )
        }

        fun build(): TrackableAnalyticsEvent {
            return TrackableAnalyticsEvent(this)
        }
    }
}
