package com.raltatia.feature.checkout

/** No-op action passed to the continue-booking dialog. */
internal object NoOpAction : () -> Unit {
    /**
     * Dismissing the dialog makes no call back into the view model.
     */
    override fun invoke() {}
}
