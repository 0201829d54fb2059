/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.checkout.screens

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
