/*
 * Sends owner-side analytics events through AnalyticsManager for button clicks and screen loads.
 * Each enum constant carries the fixed strings that become event properties, so a caller only
 * picks a constant and the tracker builds the Trackable.Default. Click events also carry the user
 * id, read from SessionManager at the moment of each call. Screen events carry only the screen
 * name.
 */
package app.owner.analytics

import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import app.di2.SessionManager
import javax.inject.Inject

class OwnerAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val getaroundConnector: SessionManager,
) {

    enum class Screen(val label: String) {
        LIST("owner_car_list"),
        DETAIL("owner_car_detail")
    }

    /**
     * context groups buttons by the screen they sit on and label names the button; they are sent
     * as the "context" and "name" properties.
     */
    enum class ButtonType(val context: String, val label: String) {
        CAR_LIST_STATUS(context = "owner.car_list", label = "status"),
        CAR_LIST_SEARCH(context = "owner.car_list", label = "search"),
        CAR_LIST_ADD(context = "owner.car_list", label = "add"),

        CAR_DETAIL_CALENDAR(context = "owner.car_detail", label = "calendar"),
        CAR_DETAIL_MANAGE(context = "owner.car_detail", label = "manage"),
        CAR_DETAIL_CLAIMS(context = "owner.car_detail", label = "claims"),
        CAR_DETAIL_INSPECTION(context = "owner.car_detail", label = "inspection"),
        CAR_DETAIL_REVIEWS(context = "owner.car_detail", label = "reviews")
    }

    /**
     * userId is read on every call, so a click after a session change reports the current user.
     */
    fun trackButtonClick(buttonType: ButtonType) {
        analyticsManager.track(
            Trackable.Default(
                "Button Clicked",
                mapOf(
                    "context" to buttonType.context,
                    "name" to buttonType.label,
                    "user_id" to getaroundConnector.userId
                ) as Map<String, Any>
            )
        )
    }

    /**
     * Unlike clicks, screen loads send no user id.
     */
    fun trackScreenView(screen: Screen) {
        analyticsManager.track(
            Trackable.Default(
                "Loaded a Screen",
                mapOf("name" to screen.label),
            )
        )
    }

    companion object
}
