/*
 * Adapts a TripViewModel into a function of one concern type that starts a concern report for each
 * value passed in.
 */
package com.raltatia.activity.owner

import com.raltatia.activity.trips.TripViewModel
import app.inspection4.ConcernType as ClickableTextOptionType

@Suppress("FunctionName")
// Function reference to TripViewModel.startReportConcern, ignoring the returned job
private class ReportConcernFunction(private val receiver: TripViewModel) :
    (ClickableTextOptionType) -> Unit {
    override fun invoke(p1: ClickableTextOptionType) {
        receiver.startReportConcern(p1)
    }
}
