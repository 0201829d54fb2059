package com.raltatia.feature.checkout

import app.autocomplete.GADialogTemplate
import checkout.DialogAction

/**
 * Handles the dialog template collected from the initial trip quote:
 * emits [DialogAction.Failure], then shows the dialog for the template.
 */
internal class DoInitialQuoteCollector(
    private val model: CheckoutViewModel,
) {
    suspend operator fun invoke(template: GADialogTemplate) {
        // Failure is emitted before the dialog is shown; SelectedPlanQuoteCollector uses the
        // opposite order.
        model.availabilityState.emit(DialogAction.Failure)
        model.showDialog(template)
    }
}
