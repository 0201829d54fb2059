/*
 * A callback that always sends a Refresh navigation event to the given handler.
 */
package app.checkout.screens

import app.checkout.model.NavigationEvent

internal class NavigationIconClickAction(private val onNavigationEvent: (NavigationEvent) -> Unit) : () -> Unit {
    override fun invoke() = onNavigationEvent.invoke(NavigationEvent.Refresh)
}
