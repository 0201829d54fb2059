/*
 * Contract for drawer entries: title resource, right-icon flag, visibility and analytics event.
 */
package app.navigation

import com.raltatia.core.analytics.Trackable

interface NavigationItem {
    val showRightIcon: Boolean
    val titleResId: Int
    var event: Trackable.Default?

    var isVisibleInDrawer: Boolean
}
