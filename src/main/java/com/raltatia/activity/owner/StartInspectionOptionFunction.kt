/*
 * Wraps a TripViewModel as a one-argument function that sends each InspectionViewData to its
 * selectInspection method.
 */
package com.raltatia.activity.owner

import com.raltatia.activity.trips.TripViewModel
import com.raltatia.feature.inspection.receipt.model.InspectionViewData

@Suppress("FunctionName")
// Function reference to TripViewModel.startInspectionOption
private class StartInspectionOptionFunction(private val receiver: TripViewModel) :
    (InspectionViewData) -> Unit {
    override fun invoke(p1: InspectionViewData) = receiver.selectInspection(p1)
}
