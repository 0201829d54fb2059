/*
 * Navigation item with left and right icon resources that subclasses act on through launch. Its
 * title, visibility, right-icon flag and event go to BaseNavigationItem.
 */
package app.navigation

import com.raltatia.core.analytics.Trackable

abstract class ActionNavigationItem(
    resTitle: Int,
    val iconResId: Int,
    val rightIconResId: Int,
    isVisibleInDrawer: Boolean,
    showRightIcon: Boolean,
    event: Trackable.Default?,
) : BaseNavigationItem(resTitle, isVisibleInDrawer, showRightIcon, event) {

    abstract fun launch()
}
