package com.raltatia.feature.owner.car.create

import app.owner.analytics.NavigationAction
import org.joda.time.DateTime

/**
 * A navigation request for the listing web view (back or reload). The time stamp makes two
 * requests of the same action different values, so a state flow delivers both.
 */
data class NavigationEvent(
    val now: DateTime,
    private val action: NavigationAction,
) {
    fun action(): NavigationAction = action
}
