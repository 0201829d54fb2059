/*
 * Shared car helpers: a comparator that sorts cars by status rank and then by id, lookups from a
 * status string to a display string resource (0 meaning no label), and a check of whether a zone
 * or point falls inside a fixed latitude/longitude box for Florida or Illinois. The bounds are
 * built fresh on each call from stored corner points.
 */
package app.common

import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.network.swagger.model.extensions.ownerStringRes
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class CarZoneHelper {
    companion object {
        /**
         * Each status's position in this list is its sort rank, so ACTIVE cars sort first and LEAD
         * cars sort last among known statuses.
         */
        private val statusOrder = listOf(
            "ACTIVE",
            "SCHEDULING",
            "ONBOARDING",
            "LAUNCHING",
            "OFFBOARDING",
            "LIMITED",
            "DELISTED",
            "LEAD",
        )
        val carComparator = Comparator<SmallCar> { lhs, rhs -> compareByStatus(lhs, rhs) }

        /**
         * The owner label of a car status for lists that name a car's state beside it; an active car (or one
         * without status) gets none, which is 0.
         */
        fun statusTextId(status: String?): Int =
            if (status == null || status == "ACTIVE") 0 else CarStatus(value = status).ownerStringRes
        private fun compareByStatus(lhs: SmallCar, rhs: SmallCar) : Int {
            // A null or unlisted status gets rank Int.MAX_VALUE, placing it after every known
            // status.
            val lhsOrdinal = if (statusOrder.contains(lhs.status)) statusOrder.indexOf(lhs.status) else Int.MAX_VALUE
            val rhsOrdinal = if (statusOrder.contains(rhs.status)) statusOrder.indexOf(rhs.status) else Int.MAX_VALUE

            // Equal ranks fall back to car_id ignoring case. Ranks are 0 to 7 or Int.MAX_VALUE, so
            // the subtraction cannot overflow; for example, LIMITED (5) against ACTIVE (0) gives
            // 5, and the active car sorts first.
            return if (lhsOrdinal == rhsOrdinal) lhs.car_id.compareTo(rhs.car_id, ignoreCase = true) else lhsOrdinal  - rhsOrdinal
        }

        /**
         * South-west and north-east corners of each state's bounding box, given as latitude then
         * longitude.
         */
        private val floridaSouthWest = LatLng(24.51490854927549, -87.63470035600356)
        private val floridaNorthEast = LatLng(31.000809213282125,  -80.03257567895679)
        private val illinoisSouthWest = LatLng(36.97041500324003, -91.51472716237161)
        private val illinoisNorthEast = LatLng(42.508772828518275, -87.4947178902789)

        /**
         * Tests the center of the zone group's market, not any car position; a missing group,
         * market, center or coordinate yields false.
         */
        fun isZoneInRedirectionArea(carZone: CarZone, redirectionState: RedirectionState = RedirectionState.FLORIDA): Boolean =
            isLocationInRedirectionArea(
                carZone.group?.market?.center?.lat?.toDouble(),
                carZone.group?.market?.center?.lon?.toDouble(),
                redirectionState)

        fun isLocationInRedirectionArea(latitude: Double?, longitude: Double?, redirectionState: RedirectionState = RedirectionState.FLORIDA) =
            if (latitude == null || longitude == null) false
            else {
                // The box is picked by the state passed in, FLORIDA by default.
                val bounds = when (redirectionState) {
                    RedirectionState.ILLINOIS -> LatLngBounds(illinoisSouthWest, illinoisNorthEast)
                    RedirectionState.FLORIDA -> LatLngBounds(floridaSouthWest, floridaNorthEast)
                }
                bounds.contains(LatLng(latitude, longitude))
            }

        /**
         * ACTIVE and any unknown or null status get 0, meaning no status text.
         */
        fun getStatusStringResId(status: String?) =
            when (status) {
                "ACTIVE" -> 0
                "SCHEDULING" -> R.string.car_status_scheduling
                "ONBOARDING" -> R.string.car_status_onboarding
                "LAUNCHING" -> R.string.car_status_launching
                "OFFBOARDING" -> R.string.car_status_offboarding
                "LIMITED" -> R.string.car_status_limited
                "DELISTED" -> R.string.car_status_delisted
                "LEAD" -> R.string.car_status_lead
                else -> 0
            }

        /**
         * True unless the car is both parked on the street and in floating mode; a null car gives
         * false.
         */
        fun isNotStreetFloating(car: SmallCar?) : Boolean {
            return when {
                car == null -> false
                car.parking_location_type != "street" -> true
                car.parking_mode != "floating" -> true
                else -> false
            }
        }

        enum class RedirectionState {
            FLORIDA,
            ILLINOIS
        }
    }
}
