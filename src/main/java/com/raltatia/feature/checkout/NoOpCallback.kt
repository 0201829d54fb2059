package com.raltatia.feature.checkout

/** No-op callback passed to the continue-booking dialog. */
internal object NoOpCallback : () -> Unit {
    /**
     * Cancel does nothing here; only confirm calls back into the view model.
     */
    override fun invoke() {}
}
