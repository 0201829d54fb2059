/*
 * Sends app-update screen and button events through the injected analytics manager. Each event is
 * a Trackable.Default with a fixed event name and property map. Both button events share the "App
 * update" context and attach the current session's user id.
 */
package app.analytics2

import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import app.network2.UserSession
import javax.inject.Inject

class AppUpdateAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession,
) {
    /**
     * The screen event always reports forced as true and carries no user id, unlike the two click
     * events.
     */
    fun trackAppUpdateScreenLoaded() {
        analyticsManager.track(
            Trackable.Default(
                "Loaded a Screen",
                mapOf(
                    "name" to "App update",
                    "forced" to true
                ) as Map<String, Any>
            )
        )
    }

    /**
     * The user id is read from the session on each call, so it belongs to whoever is signed in
     * when the button is clicked.
     */
    fun trackSkipAppUpdateClicked() {
        analyticsManager.track(
            Trackable.Default(
                "Button Clicked",
                mapOf(
                    "context" to "App update",
                    "name" to "Skip",
                    "user_id" to userProvider.userId,
                ) as Map<String, Any>
            )
        )
    }

    fun trackUpdateButtonClicked() {
        analyticsManager.track(
            Trackable.Default(
                "Button Clicked",
                mapOf(
                    "context" to "App update",
                    "name" to "Update",
                    "user_id" to userProvider.userId,
                ) as Map<String, Any>
            )
        )
    }
    companion object
}
