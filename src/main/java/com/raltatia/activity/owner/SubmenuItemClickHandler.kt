/*
 * Adapts TripSubmenuViewModel.onItemClick, bound to the given receiver, into a (MenuItemType) ->
 * Any? function.
 */
package com.raltatia.activity.owner

import kotlin.jvm.internal.AdaptedFunctionReference
import submenu.TripSubmenuViewModel
import app.taltanix.MenuItemType

internal class SubmenuItemClickHandler(receiver: Any) :
    AdaptedFunctionReference(1, receiver, TripSubmenuViewModel::class.java, "onItemClick", "onItemClick(Lsubmenu/TripSubmenuItemType;)Lkotlinx/coroutines/Job;", 8),
    (MenuItemType) -> Any? {
    /**
     * The stored receiver is cast on every call, so a receiver that is not a TripSubmenuViewModel
     * throws ClassCastException.
     */
    override fun invoke(p0: MenuItemType) {
        (this.receiver as TripSubmenuViewModel).onItemClick(p0)
    }
}
