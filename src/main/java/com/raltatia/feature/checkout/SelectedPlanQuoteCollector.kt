package com.raltatia.feature.checkout

import app.autocomplete.GADialogTemplate
import checkout.DialogAction
import checkout.usecase.TripQuoteResult

/**
 * Handles the dialog template collected for the selected plan's quote.
 *
 * For a [TripQuoteResult.InvalidStartTimeError] the selected plan is updated and the totals
 * dialog is shown; otherwise the dialog for the template is shown. When [emitFailure] is set,
 * [DialogAction.Failure] is emitted afterwards.
 */
internal class SelectedPlanQuoteCollector(
    private val quoteResult: TripQuoteResult,
    private val model: CheckoutViewModel,
    private val planId: String?,
    private val emitFailure: Boolean,
) {
    suspend operator fun invoke(
        template: GADialogTemplate,
    ) {
        // For an invalid start time the collected template is not shown; the totals dialog is
        // shown instead.
        if (quoteResult is TripQuoteResult.InvalidStartTimeError) {
            model.updateSelectedPlan(planId)
            model.adjustTimeAndRequote(SelectedPlanTotalsHandler(model))
        } else {
            model.showDialog(template)
        }
        // Emitted after the dialog on either branch, the reverse of DoInitialQuoteCollector's
        // order.
        if (emitFailure) {
            model.availabilityState.emit(DialogAction.Failure)
        }
    }
}
