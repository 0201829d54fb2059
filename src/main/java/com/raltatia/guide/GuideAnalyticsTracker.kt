/*
 * Sends a "Button Clicked" analytics event whose properties are the caller's context and name plus
 * the session's user id, after passing the property map through filterNonNullValues.
 */
package com.raltatia.guide

import javax.inject.Inject
import app.ext.filterNonNullValues
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import app.network2.UserSession

class GuideAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession,
) {
    fun trackButtonClick(
        context: String,
        name: String,
    ) {
        // The user id is read from the session on every call, not once at construction, so each
        // event carries whatever id the session holds at that moment.
        analyticsManager.track(
            Trackable.Default(
                "Button Clicked",
                mapOf(
                    "context" to context,
                    "name" to name,
                    "user_id" to userProvider.userId,
                ).filterNonNullValues(),
            ),
        )
    }

    companion object
}
