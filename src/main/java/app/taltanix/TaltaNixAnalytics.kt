/*
 * Reports menu taps as a single "Button Clicked" analytics event. trackItemClick labels the tapped
 * item, marks the context as an owner or renter trip, and adds the user id read from the session
 * at call time.
 */
package app.taltanix

import app.network2.UserSession
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import javax.inject.Inject

class TaltaNixAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession
) {
    /**
     * These labels are fixed English strings and do not come from titleId, so they stay the same
     * whatever the device language. The when has no else branch, so any new enum entry needs a
     * label here.
     */
    private fun MenuItemType.title(): String {
        return when (this) {
            MenuItemType.CALL_OWNER -> "Call Host"
            MenuItemType.MESSAGE_OWNER -> "Message Owner"
            MenuItemType.HELP_CENTER -> "Go to Acmeride Help Center"
            MenuItemType.CALL_GETAROUND -> "Call Acmeride"
            MenuItemType.CALL_RENTER -> "Call Guest"
            MenuItemType.CONTACT_GETAROUND -> "Contact Acmeride"
            MenuItemType.MESSAGE_RENTER -> "Message Guest"
            MenuItemType.SUBMIT_SUPPORT_TICKET -> "Submit Support Ticket"
            MenuItemType.HOST_NOTE -> "Find the Keys and View Host Notes"
        }
    }

    fun trackItemClick(itemType: MenuItemType, state: TaltaNixState?) {
        // A null state counts as a renter trip, because only isOwner == true selects the owner
        // context.
        analyticsManager.track(
            Trackable.Default(
                name = BUTTON_CLICKED_EVENT,
                properties = mapOf(
                    CONTEXT to if (state?.isOwner == true) OWNER_TRIP else RENTER_TRIP,
                    NAME to itemType.title(),
                    USER_ID to userProvider.userId,
                ) as Map<String, Any>
            )
        )
    }

    companion object {
        private const val BUTTON_CLICKED_EVENT = "Button Clicked"
        private const val CONTEXT = "context"
        private const val NAME = "name"
        private const val USER_ID = "user_id"
        private const val OWNER_TRIP = "Owner Trip"
        private const val RENTER_TRIP = "Renter Trip"
    }
}
