/*
 * Adapts inspection selection into a plain function value that passes each chosen inspection to
 * the trip view model.
 */
package com.raltatia.activity.trips

import com.raltatia.feature.inspection.receipt.model.InspectionViewData

internal class InspectionOptionHandler(
    private val viewModel: TripViewModel,
) : (InspectionViewData) -> Unit {
    override fun invoke(inspection: InspectionViewData) = viewModel.selectInspection(inspection)
}
