/*
 * Works out which trip-detail buttons to show and enable for the user given by userId, starting
 * from either a rental or a trip. Both builders use the same rules for visibility and cancelling.
 * They differ in how the trip type is computed, and only buildFromRental also checks the extend
 * deadline.
 */
package app.ralretix

import app.common.DateUtils
import app.common2.AppConstants.BookingStatus
import com.raltatia.activity.trips.TripCardBinder
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isStarted
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.util.Clock
import org.joda.time.DateTime

data class TripDetailButtonsModel(
    val visible: Boolean,
    val endTripVisible: Boolean,
    val extendEnabled: Boolean,
    val cancelTripVisible: Boolean
) {
    companion object {
        fun getIsExtendable(rental: SmallRental, now: DateTime): Boolean {
            val timestamps = rental.timestamps
            // With no deadline the rental stays extendable; otherwise the result depends only on
            // now.isBefore(deadline).
            return timestamps?.renter_trip_extend_deadline == null || now.isBefore(timestamps.renter_trip_extend_deadline)
        }

        fun buildFromRental(rental: SmallRental, trip: Trip?, clock: Clock, userId: String?): TripDetailButtonsModel {
            // A null renter id matches a null userId, since Kotlin == treats two nulls as equal.
            val isRenter = rental.renter?.user_id == userId
            val tripType = DateUtils.tripStatus(clock, rental)
            val isActive = tripType == BookingStatus.ACTIVE || tripType == BookingStatus.UPCOMING
            val isStarted = trip?.isStarted() ?: false
            // The deadline is checked only when the user is the renter and the trip is active or
            // upcoming, because && stops at the first false.
            val isExtendable = isRenter && isActive && getIsExtendable(rental, clock.newDateTime())

            // A trip's updates_allowed list takes priority when present: a renter on an upcoming
            // trip whose list lacks CANCEL gets false. If any link in the chain is null, the
            // renter-and-upcoming fallback decides.
            val isCancellable =
                trip?.status?.renter?.updates_allowed?.contains("CANCEL") ?: (isRenter && tripType == BookingStatus.UPCOMING)

            val visible = (isRenter && isActive) || isStarted || isCancellable
            return TripDetailButtonsModel(visible, isStarted, isExtendable, isCancellable)
        }

        fun buildFromTrip(trip: Trip, clock: Clock, userId: String?): TripDetailButtonsModel {
            val isRenter = trip.renter?.id == userId
            val tripType = TripCardBinder.tripTypeOf(clock, trip)
            val isActive = tripType == BookingStatus.ACTIVE || tripType == BookingStatus.UPCOMING
            val isStarted = trip.isStarted()
            val isExtendable = isRenter && isActive
            val isCancellable =
                trip.status?.renter?.updates_allowed?.contains("CANCEL") ?: (isRenter && tripType == BookingStatus.UPCOMING)

            // A started trip shows the buttons even to a non-renter, and endTripVisible is true in
            // that case.
            val visible = (isRenter && isActive) || isStarted || isCancellable
            return TripDetailButtonsModel(visible, isStarted, isExtendable, isCancellable)
        }
    }
}
