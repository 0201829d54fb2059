/*
 * Formats trip totals into a success dialog without an icon and emits it on the view model's
 * navigation flow. Because it is a suspend function type, an instance can be passed directly to
 * adjustTimeAndRequote as the callback for the requoted totals.
 */
package com.raltatia.feature.checkout

import app.autocomplete.GADialogTemplate
import com.raltatia.api_getaround.model.TripStatementTotals
import app.autocomplete.GADialogState
import app.checkout.model.NavigationEvent

/**
 * Emits the dialog for the selected plan, with the trip total in its message.
 */
internal class SelectedPlanTotalsHandler(
    private val model: CheckoutViewModel,
) : suspend (TripStatementTotals, String) -> Unit {
    /**
     * No confirm, dismiss or cancel actions are given, so GADialogState.create uses its own
     * defaults for them.
     */
    override suspend fun invoke(statementTotals: TripStatementTotals, startTimeText: String) {
        model.navigationFlow.emit(
            NavigationEvent.OpenDialog(
                GADialogState.create(
                    dialogTemplate = GADialogTemplate.successDialogTemplateNoIcon,
                    titleParams = arrayOf<String>(startTimeText),
                    messageParams = arrayOf<String>(startTimeText, statementTotals.total.toString()),
                ),
            ),
        )
    }
}
