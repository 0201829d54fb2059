package com.raltatia.feature.checkout

/**
 * Confirm action of the continue-booking dialog.
 */
internal class ContinueBookingAction(
    private val model: CheckoutViewModel,
) : () -> Unit {
    /**
     * Every confirm calls the view model again; repeat taps are not filtered here.
     */
    override fun invoke() {
        model.continueBooking()
    }
}
