/*
 * Divider entry with title resource 0 and the base-class defaults.
 */
package app.navigation

class DividerItem : BaseNavigationItem(0)
