/*
 * A navigation menu item, hidden from the drawer, that opens a rideshare map search fragment. It
 * can also pass a rental on to that fragment.
 */
package rideshare.search

import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import app.navigation.FragmentNavigationItem
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.NavigationEvents
import com.raltatia.core.analytics.Trackable

class RideshareMenuItem @Inject constructor(private val launchDarklyManager: LaunchDarklyManager) : FragmentNavigationItem {
    companion object {
        private val TAG = RideshareMenuItem::class.java.simpleName
    }

    /**
     * One fragment instance is created per menu item, so every showRental call updates that same
     * fragment.
     */
    override val fragment: RideshareMapSearchFragment = RideshareMapSearchFragment()
    override var event: Trackable.Default? = NavigationEvents.searchNavbarItem
    override val titleResId = R.string.drive_with_uber
    override var isVisibleInDrawer = false
    override val iconResId = R.drawable.ic_navigation_uber_search
    override val showRightIcon = false

    /**
     * A null rental is ignored, and the fragment keeps whatever rental it had before.
     */
    fun showRental(rental: SmallRental?) {
        if (rental != null) {
            fragment.updateRental(rental)
        }
    }

    override fun updateMenuItems() {
    }
}
