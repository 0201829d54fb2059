/*
 * Callback that receives the selected fragment item and whether the user made the choice.
 */
package app.navigation

interface NavigationListener {
    fun onItemSelected(navigationItem: FragmentNavigationItem, isUserSelection: Boolean)
}
