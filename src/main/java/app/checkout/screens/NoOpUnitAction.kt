/*
 * Does nothing when invoked and behaves the same as NoOpAction.
 */
package app.checkout.screens

internal object NoOpUnitAction : () -> Unit {
    override fun invoke() = Unit
}
