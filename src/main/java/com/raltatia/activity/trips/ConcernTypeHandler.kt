package com.raltatia.activity.trips

import app.inspection4.ConcernType as ClickableTextOptionType

internal class ConcernTypeHandler(
    private val viewModel: TripViewModel,
) : (ClickableTextOptionType) -> Unit {
    // The returned Job is not needed here.
    override fun invoke(concernType: ClickableTextOptionType) {
        // Runs once per selection; nothing here guards against repeated invocations.
        viewModel.startReportConcern(concernType)
    }
}
