package com.raltatia.feature.checkout

import checkout.DialogAction
import dialog.DialogTemplate

/**
 * Handles the dialog template collected from the initial trip quote:
 * emits [DialogAction.Failure], then shows the dialog for the template.
 */
internal class DoInitialQuoteCollector(
    private val model: CheckoutViewModel,
) {
    suspend operator fun invoke(template: DialogTemplate) {
        // Failure is emitted before the dialog is shown; SelectedPlanQuoteCollector uses the
        // opposite order.
        model.dialogActions().emit(DialogAction.Failure)
        model.showDialog(template)
    }
}
