package com.raltatia.activity.trips

import com.raltatia.ui.trip.submenu.TripSubmenuLayout
import kotlinx.coroutines.flow.FlowCollector
import submenu.TripSubmenuItemType

internal class SubmenuItemsCollector(
    private val fragment: TripFragment,
) : FlowCollector<List<TripSubmenuItemType>?> {
    override suspend fun emit(value: List<TripSubmenuItemType>?) {
        // Null emissions leave the current submenu untouched; an empty list is still applied.
        value?.run {
            val layout: TripSubmenuLayout = fragment.tripSubmenu
            layout.setItems(
                value,
                fragment.getTripSubmenuViewModelOf()::onItemClick,
            )
        }
    }
}
