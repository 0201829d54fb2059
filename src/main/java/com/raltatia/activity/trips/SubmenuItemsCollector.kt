/*
 * Pushes each non-null item list into the trip submenu layout, wiring item clicks back to the
 * submenu view model.
 */
package com.raltatia.activity.trips

import com.raltatia.ui.trip.submenu.TripSubmenuLayout
import kotlinx.coroutines.flow.FlowCollector
import app.taltanix.MenuItemType

internal class SubmenuItemsCollector(
    private val fragment: TripFragment,
) : FlowCollector<List<MenuItemType>?> {
    override suspend fun emit(value: List<MenuItemType>?) {
        // Null lists are skipped, so setItems is not called and the layout is left untouched.
        value?.run {
            val layout: TripSubmenuLayout = fragment.tripSubmenu
            layout.setItems(
                value,
                fragment.tripSubmenuViewModel::onItemClick,
            )
        }
    }
}
