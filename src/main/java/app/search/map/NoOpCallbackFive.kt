/*
 * Singleton callback whose invoke does nothing, usable wherever a no-op is needed.
 */
package app.search.map

internal object NoOpCallbackFive : () -> Unit {
    override fun invoke() {}
}
