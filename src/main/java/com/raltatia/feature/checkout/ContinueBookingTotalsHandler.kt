/*
 * Builds a success dialog from trip totals and a start-time label and sends it as one navigation
 * event through the view model's navigation flow. Dismiss and cancel do nothing.
 */
package com.raltatia.feature.checkout

import app.autocomplete.GADialogTemplate
import com.raltatia.api_getaround.model.TripStatementTotals
import app.autocomplete.GADialogState
import app.checkout.model.NavigationEvent

/**
 * Emits the continue-booking dialog built from the trip totals.
 * Confirming the dialog calls [CheckoutViewModel.continueBooking].
 */
internal class ContinueBookingTotalsHandler(
    private val model: CheckoutViewModel,
) {
    /**
     * Suspends until the emit returns. The start-time text fills the title and the first message
     * slot, and the total's toString() fills the second slot.
     */
    suspend operator fun invoke(statementTotals: TripStatementTotals, startTimeText: String) {
        model.navigationFlow.emit(
            NavigationEvent.OpenDialog(
                GADialogState.create(
                    dialogTemplate = GADialogTemplate.successDialogTemplate,
                    titleParams = arrayOf<String>(startTimeText),
                    messageParams = arrayOf<String>(startTimeText, statementTotals.total.toString()),
                    onConfirm = ContinueBookingAction(model),
                    onDismiss = NoOpAction,
                    onCancel = NoOpCallback,
                ),
            ),
        )
    }
}
