/*
 * Shared no-op function object; calling it has no effect at all.
 */
package app.search.map

internal object NoOpCallbackFour : () -> Unit {
    override fun invoke() {}
}
