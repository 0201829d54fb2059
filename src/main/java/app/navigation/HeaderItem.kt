package app.navigation

/**
 * Header in the navigation drawer; not clickable.
 */
class HeaderItem(resTitle: Int) : BaseNavigationItem(resTitle)
