package com.raltatia.activity.trips

import com.raltatia.feature.inspection.receipt.model.ClickableTextOptionType

internal class ConcernTypeHandler(
    private val viewModel: TripViewModel,
) : (ClickableTextOptionType) -> Unit {
    // The returned Job is not needed here.
    override fun invoke(concernType: ClickableTextOptionType) {
        // Runs once per selection; nothing here guards against repeated invocations.
        viewModel.startReportConcern(concernType)
    }
}
