/*
 * Singleton function object with an empty invoke, so calls do nothing.
 */
package app.search.map

internal object NoOpCallbackOne : () -> Unit {
    override fun invoke() {
    }
}
