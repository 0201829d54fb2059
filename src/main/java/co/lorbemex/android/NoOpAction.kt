package co.lorbemex.android

/**
 * a no-op action.
 */
internal object NoOpAction : Function0<Unit> {

    /**
     * Shared stateless instance; invoking it has no effect.
     */
    override fun invoke() = Unit
}
