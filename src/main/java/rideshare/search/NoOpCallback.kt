/*
 * A singleton no-argument callback whose invocation has no effect.
 */
package rideshare.search

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        // Empty
    }
}
