/*
 * Discards every navigation event and behaves the same as NoOpEventConsumer.
 */
package app.checkout.screens

import app.checkout.model.NavigationEvent

internal object NoOpEventHandler : (NavigationEvent) -> Unit {
    override fun invoke(event: NavigationEvent) = Unit
}
