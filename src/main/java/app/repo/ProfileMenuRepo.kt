/*
 * Provides the fixed profile menu entries, each a label and a drawable id, through a suspending
 * load that returns the same list on every call.
 */
package app.repo

import account.menu.AccountMenuItem
import app.carcard.DrawableIds
import app.theme.logoutColor
import javax.inject.Inject

class ProfileMenuRepo @Inject constructor() {
    /**
     * Nothing here suspends; callers get the single companion list itself, not a copy.
     */
    suspend fun loadMenuItems() : List<AccountMenuItem> {
        return menuItems
    }

    companion object {
        /**
         * List order is display order; Logout alone has drawable id 0 and a text colour.
         */
        private val menuItems = listOf(
            AccountMenuItem("Personal info", DrawableIds.pickup_location_marker),
            AccountMenuItem("Payment info", DrawableIds.ic_payment),
            AccountMenuItem("Driver license", DrawableIds.ic_driver_license),
            AccountMenuItem("Earn trip credit", DrawableIds.ic_trip_credit),
            AccountMenuItem("Help", DrawableIds.ic_help),
            AccountMenuItem("Logout", 0, textColor = logoutColor)
        )
    }
}
