/*
 * A shared navigation-event callback that ignores every event it receives.
 */
package app.checkout.screens

import app.checkout.model.NavigationEvent

internal object NoOpEventConsumer : (NavigationEvent) -> Unit {
    override fun invoke(event: NavigationEvent) = Unit
}
