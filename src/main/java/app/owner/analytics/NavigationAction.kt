/*
 * Lists two navigation actions: going back and reloading.
 */
package app.owner.analytics

enum class NavigationAction {
    BACK,
    RELOAD
}
