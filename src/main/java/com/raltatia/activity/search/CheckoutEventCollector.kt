/*
 * Turns checkout view-model events into fragment actions: errors go through the fragment's
 * rent-error handling, and the two progress events change the text on the submitting spinner.
 */
package com.raltatia.activity.search

import com.raltatia.activity.search.viewmodel.CheckoutEvent
import com.raltatia.android.R
import kotlinx.coroutines.flow.FlowCollector

internal class CheckoutEventCollector(private val fragment: CheckoutFragment) :
    FlowCollector<CheckoutEvent> {
    override suspend fun emit(value: CheckoutEvent) {
        val spinnerFragment = fragment.submittingFragment
        when (value) {
            null -> return
            is CheckoutEvent.Error -> fragment.handleRentError(RentalError.TripRentalError(value.error))
            // When submittingFragment is null, the message update is skipped; events not matched
            // above fall to else and are ignored.
            CheckoutEvent.CheckingCredentials -> spinnerFragment?.setMessage(
                R.string.validating_drivers_license
            )
            CheckoutEvent.VerifyingPayment -> spinnerFragment?.setMessage(
                R.string.verifying_payment
            )
            else -> Unit
        }
    }
}
