/*
 * Stores the title resource, drawer visibility, right-icon flag and analytics event as mutable
 * properties. By default an item is hidden, shows no right icon and has no event.
 */
package app.navigation

import com.raltatia.core.analytics.Trackable

abstract class BaseNavigationItem(
    resTitle: Int,
    isVisibleInDrawer: Boolean = false,
    showRightIcon: Boolean = false,
    event: Trackable.Default? = null,
) : NavigationItem {
    override var titleResId: Int = resTitle
    override var isVisibleInDrawer: Boolean = isVisibleInDrawer
    override var showRightIcon: Boolean = showRightIcon
    override var event: Trackable.Default? = event
}
