/*
 * Reports two payment events to the injected AnalyticsManager, each wrapped as a Trackable.Default
 * with a fixed event name and property map. The scan click reads the user id from UserSession at
 * call time, so it reflects whoever is signed in then.
 */
package app.analytics2

import app.network2.UserSession
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import javax.inject.Inject

class PaymentAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession
) {

    /**
     * Sends a "Button Clicked" event with the context "Payment" and the name "Scan".
     */
    fun trackScanButtonClicked() {
        analyticsManager.track(
            Trackable.Default(
                "Button Clicked",
                mapOf(
                    "context" to "Payment",
                    "name" to "Scan",
                    "user_id" to userProvider.userId
                ) as Map<String, Any>
            )
        )
    }

    /**
     * Unlike the scan click, this screen-load event carries no user id, only the screen name.
     */
    fun trackAddPaymentScreenLoaded() {
        analyticsManager.track(
            Trackable.Default(
                "Loaded a Screen",
                mapOf("name" to "add_payment")
            )
        )
    }

    companion object
}
