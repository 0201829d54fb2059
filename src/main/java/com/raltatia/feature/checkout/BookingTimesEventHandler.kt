/*
 * Reports a booking-times dialog. When built with showFailure, it first emits a Failure
 * availability action and then posts the template to the alert state.
 */
package com.raltatia.feature.checkout

import app.autocomplete.GADialogTemplate
import checkout.DialogAction

class BookingTimesEventHandler(
    private val showFailure: Boolean,
    private val model: CheckoutViewModel,
) {
    
    suspend operator fun invoke(template: GADialogTemplate) {
        if (showFailure) {
            model.availabilityState.emit(DialogAction.Failure)
        }
        model.alertState.postValue(template)
    }
}
