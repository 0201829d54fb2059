/*
 * A shared no-argument callback that does nothing when invoked.
 */
package rideshare.search

internal object EmptyAction : () -> Unit {
    override fun invoke() {
        // Empty
    }
}
