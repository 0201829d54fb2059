/*
 * Flattens a Trip into the nullable strings MileagePresenter reads, taking them from the first
 * policy rule named "MILEAGE" and its interpolation dictionary. A null trip, a missing rule or an
 * absent dictionary key gives a null field rather than an exception.
 */
package mileage

import com.raltatia.api_getaround.model.Trip

class TripMileage(
        val tripStatus: String?,
        val carMake: String?,
        val mileageType: String?,
        private val currency: String?,
        val distanceAllowed: String?,
        val distanceUnit: String?,
        private val distanceUnits: String?,
        val pricePerDistanceUnit: String?,
        val distanceOver: String?,
        val distanceTraveled: String?,
        val isOwner: Boolean
) {

    companion object {
        fun fromTrip(trip: Trip?, isOwner: Boolean): TripMileage {
            // The renter-side status is used even when isOwner is true.
            val tripStatus = trip?.status?.renter?.value
            val policyRules = trip?.policy_rules ?: arrayListOf()
            // Only the first "MILEAGE" rule counts, and any later duplicates are ignored.
            val rule = policyRules.firstOrNull { it.policyName == "MILEAGE" }

            // Arguments are positional and nearly all are String?, so swapping two still compiles;
            // keep this order matched to the constructor.
            return TripMileage(tripStatus, trip?.car?.make, rule?.ruleName, rule?.interpolationDictionary?.get("currency"),
                    rule?.distanceAllowed?.value, rule?.interpolationDictionary?.get("distance_unit"),
                    rule?.interpolationDictionary?.get("distance_units"), rule?.interpolationDictionary?.get("price_per_distance_unit"),
                    rule?.distanceOverAllowed?.value, rule?.distanceTraveled?.value, isOwner)
        }
    }
}
