/*
 * Holds the data gathered at the end of a trip and builds END_OF_TRIP inspections, either from a
 * fuel report read over BLE or from a fuel level the user entered plus an optional photo.
 */
package app.inspection2

import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.Trip

data class EndTripData(
    var trip: Trip,
    var zenbeBexPhoto: ZenbeBexPhoto?,
    var fuelLevel: Int,
    val bleFuelReport: InspectionReport?
) {
    /**
     * Returns null when no BLE fuel report is present.
     */
    fun buildEndOfTripInspection(): Inspection? {
        return bleFuelReport?.let {
            Inspection(
                context = "END_OF_TRIP",
                report = bleFuelReport,
            )
        }
    }

    fun buildZenbeBex(inspectionPhoto: InspectionPhoto?): Inspection {

        // The user-entered fuel level becomes a FUEL report whose source is USER.
        val inspectionReport = InspectionReport(fuel_percentage = fuelLevel, source = "USER", type = "FUEL")

        return Inspection(
            context = "END_OF_TRIP",
            photos = inspectionPhoto?.run { listOf(inspectionPhoto) },
            comments = emptyList(),
            report = inspectionReport,
        )
    }
}
