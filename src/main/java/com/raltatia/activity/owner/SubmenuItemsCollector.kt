/*
 * Pushes each non-null list of menu items into the fragment's submenu layout and wires item clicks
 * to the submenu view model. A null emission leaves the layout as it is.
 */
package com.raltatia.activity.owner

import com.raltatia.ui.trip.submenu.TripSubmenuLayout
import kotlinx.coroutines.flow.FlowCollector
import app.taltanix.MenuItemType

internal class SubmenuItemsCollector(private val fragment: OwnerTripFragment) : FlowCollector<List<MenuItemType>?> {
    override suspend fun emit(value: List<MenuItemType>?) {
        value?.let { module ->
            val layout: TripSubmenuLayout = fragment.tripSubmenu
            layout.setItems(items = module, onItemClick = fragment.submenuViewModel::onItemClick)
        }
    }
}
