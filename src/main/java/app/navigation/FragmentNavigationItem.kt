package app.navigation

import androidx.fragment.app.Fragment

/**
 * A [NavigationItem] backed by a fragment.
 */
interface FragmentNavigationItem : NavigationItem {
    /**
     * The adapter treats these as clickable, and an iconResId of 0 means no icon.
     */
    val fragment: Fragment
    val iconResId: Int
    abstract fun updateMenuItems()
}
