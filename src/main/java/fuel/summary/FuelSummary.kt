/*
 * Condenses a rental and its trip into the fuel facts a summary needs. It keeps the start and end
 * fuel inspections, split into device-sourced and self-reported ones, plus the trip's refueling
 * rule and whether fuel was already billed. Instances come only from create, which reads all
 * inputs once. The result keeps no link to the rental or trip.
 */
package fuel.summary

import app.common.RideshareUtil
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.network.swagger.model.extensions.isEndTrip
import com.raltatia.network.swagger.model.extensions.isFromBLE
import com.raltatia.network.swagger.model.extensions.isFromConnect
import com.raltatia.network.swagger.model.extensions.isFuelReport
import com.raltatia.network.swagger.model.extensions.isStartTrip

class FuelSummary private constructor(
    val selfReportedStartTripInspection: Inspection?,
    val selfReportedEndTripInspection: Inspection?,
    val connectStartTripInspection: Inspection?,
    val connectEndTripInspection: Inspection?,
    val tripStatus: String?,
    val fuelType: String?,
    val isOwner: Boolean,
    val isRideshare: Boolean,
    val refuelingRule: PolicyRule?,
    val hasBeenChargedAutomatically: Boolean,
) {

    companion object {

        fun create(
            rental: SmallRental,
            trip: Trip,
            isOwner: Boolean,
        ): FuelSummary {
            // The renter-side status value; null if any link in the chain is null.
            val tripStatus = trip.status?.renter?.value
            val fuelType = trip.car?.equipment?.fuel_type
            val isRideshare = RideshareUtil.isRideshare(rental)

            // filter fuel reports, only care about them
            val reportInspections = trip.inspections.orEmpty()
                .filter {
                    // Only fuel reports are kept; inspections with no report fail this check and
                    // drop out.
                    it.report?.isFuelReport() == true
                }

            // report data
            var selfReportedStartTripInspection: Inspection? = null
            var selfReportedEndTripInspection: Inspection? = null
            var connectStartTripInspection: Inspection? = null
            var connectEndTripInspection: Inspection? = null

            // A BLE report always takes the device slot, so the last one wins. A Connect report
            // takes it only while it is empty, and any other report overwrites the self-reported
            // slot. Example for start inspections in order Connect A, BLE B, Connect C: A takes
            // the slot, B replaces it, and C goes to self-reported.
            for (inspectionEntry in reportInspections) {
                val report = inspectionEntry.report ?: continue
                if (inspectionEntry.isStartTrip()) {
                    if (
                        report.isFromBLE() ||
                        (
                            report.isFromConnect() &&
                                connectStartTripInspection == null
                            )
                    ) {
                        connectStartTripInspection = inspectionEntry
                    } else {
                        selfReportedStartTripInspection = inspectionEntry
                    }
                } else if (inspectionEntry.isEndTrip()) {
                    if (
                        report.isFromBLE() ||
                        (
                            report.isFromConnect() &&
                                connectEndTripInspection == null
                            )
                    ) {
                        connectEndTripInspection = inspectionEntry
                    } else {
                        selfReportedEndTripInspection = inspectionEntry
                    }
                }
            }

            // refueling policy rule details
            var refuelingRule: PolicyRule? = null
            // The name is matched case-insensitively and the last matching rule wins; the rule
            // stays null when none match or policy_rules is null.
            trip.policy_rules?.let {
                for (policyRule in it) {
                    if (policyRule.policyName?.lowercase() == "refueling") {
                        refuelingRule = policyRule
                    }
                }
            }

            // charged/reimbursed details
            val hasBeenChargedAutomatically = if (isOwner) {
                rental.receipt?.items?.any {
                    it.name.contains("refueling", ignoreCase = true) ||
                        it.name.contains("reimbursement", ignoreCase = true)
                } ?: false
            } else {
                trip.renterStatement?.lineItems?.any {
                    it.category.equals("GAS", ignoreCase = true) &&
                        it.isGroupLineItem()
                } ?: false
            }

            return FuelSummary(
                selfReportedStartTripInspection = selfReportedStartTripInspection,
                selfReportedEndTripInspection = selfReportedEndTripInspection,
                connectStartTripInspection = connectStartTripInspection,
                connectEndTripInspection = connectEndTripInspection,
                tripStatus = tripStatus,
                fuelType = fuelType,
                isOwner = isOwner,
                isRideshare = isRideshare,
                refuelingRule = refuelingRule,
                hasBeenChargedAutomatically = hasBeenChargedAutomatically,
            )
        }
    }
}
