/*
 * Derives support routing from a SupportInfo: custom data with the latest trip and car ids, a menu
 * key string, and starting-soon checks for a trip or a rental. resolveMenuKey prefers latestTrip
 * and falls back to latestRental, whose state comes from DateUtils.tripStatus. It then compares
 * the current time with hour windows from the contact rules, picked by whether the user hosted the
 * booking. Every time check uses Joda's isBeforeNow or isAfterNow, so results depend on the device
 * clock at call time. The object keeps no state between calls.
 */
package support.ujet

import app.common.DateUtils
import app.common2.AppConstants.BookingStatus
import co.lorbemex.android.UjetCustomData
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isActive
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.api_getaround.model.extensions.isCompleted
import com.raltatia.api_getaround.model.extensions.isOwner
import com.raltatia.api_getaround.model.extensions.isUpcoming
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.util.Clock
import contact.rules.ContactRulesProvider
import org.joda.time.DateTime

object SupportContextResolver {
    /**
     * Each id is added only when present, so a SupportInfo without a trip yields empty custom data
     * rather than null.
     */
    fun buildCustomData(supportInfo: SupportInfo): UjetCustomData {
        return UjetCustomData().apply {
            supportInfo.latestTrip?.id?.let {
                put("field_21146160", "TRIP_ID",  it)
            }
            supportInfo.latestTrip?.car?.id?.let {
                put("field_22157130", "CAR_ID",  it)
            }
        }
    }

    fun resolveMenuKey(
        user: User?, contactGetAroundRules: ContactRulesProvider,
        supportInfo: SupportInfo): String {

        // A null user fails both comparisons and goes on to the trip checks.
        if (user?.status == User.Status.RESTRICTED.description || user?.status == User.Status.SUSPENDED.description) {
            return "restricted_user"
        }

        val latestTrip = supportInfo.latestTrip
        var isHost = false

        if (user?.isOwner() == true) {
            // Host only when the user is an owner and owns the trip's car or the rental; both
            // sides are checked even when latestTrip exists.
            isHost = (latestTrip?.car?.owner?.id == user.id) || (supportInfo.latestRental?.owner?.user_id == user.id)
        }

        var startDate: DateTime?
        var endDate: DateTime?
        var cancelDate: DateTime? = null
        // Holds whatever DateUtils.tripStatus returns and is compared to BookingStatus values by
        // equality; it stays null whenever a trip exists.
        var tripStateGroup: Any? = null
        if (latestTrip == null) {
            startDate = supportInfo.latestRental?.pickup_date
            endDate = supportInfo.latestRental?.dropoff_date
            supportInfo.latestRental?.let {
                tripStateGroup = DateUtils.tripStatus(Clock(), it)
                tripStateGroup?.let {
                    if (tripStateGroup == BookingStatus.CANCELED) {
                        // Only canceled rentals parse canceled_at; for other states cancelDate
                        // stays null.
                        cancelDate = DateTime.parse(supportInfo.latestRental?.canceled_at)
                    }
                }
            }
        } else {
            startDate = latestTrip.reservation?.startsAt
            endDate = latestTrip.reservation?.endsAt
            if(latestTrip.isCancelled()) {
                cancelDate = latestTrip.status?.renter?.changed_at
            }
        }

        // Without rules every user, host or not, falls through to the final "out_of_trip_guest".
        val contactRules = contactGetAroundRules.getRules()
        if (contactRules != null) {
            // The upcoming check runs first, so it wins over the active and finished branches.
            // Example: a guest window of 24 with the start 10 hours away gives start minus 24h,
            // already past, so "in_active_trip_guest".
            if (latestTrip?.isUpcoming() == true || tripStateGroup == BookingStatus.UPCOMING) {
                val upcomingTripHours = if (isHost) contactRules.evnevoWindowHost else contactRules.evnevoWindowGuest
                val futureTripDateTime = startDate?.minusHours(upcomingTripHours.toInt())
                // A missing start date counts as not yet inside the window.
                val isUpcomingDateActive = futureTripDateTime?.isBeforeNow ?: false

                return when {
                    isUpcomingDateActive -> if (isHost) "in_active_trip_host" else "in_active_trip_guest"
                    isHost -> "out_of_trip_host"
                    else -> "out_of_trip_guest"

                }

            } else if (latestTrip?.isActive() == true|| tripStateGroup == BookingStatus.ACTIVE) {
                return if (isHost) "in_active_trip_host" else "in_active_trip_guest"

            } else if (latestTrip?.isCompleted() == true || latestTrip?.isCancelled() == true || tripStateGroup == BookingStatus.COMPLETED || tripStateGroup ==  BookingStatus.CANCELED) {
                    // Completed bookings use the post-trip window; any other booking reaching here
                    // is canceled and uses the canceled-trip window.
                    val tripEndDateHours = when {
                        latestTrip?.isCompleted() == true || tripStateGroup == BookingStatus.COMPLETED-> when {
                            isHost -> contactRules.posttripWindowHost
                            else -> contactRules.posttripWindowGuest
                        }
                        else -> when {
                            isHost -> contactRules.cancelledtripWindowHost
                            else -> contactRules.cancelledtripWindowGuest
                        }
                    }

                    val onGoingTripDateTime = if (latestTrip?.isCompleted() == true || tripStateGroup == BookingStatus.COMPLETED) endDate else cancelDate
                    val onGoingTripDateTimeWithQUBuffer = onGoingTripDateTime?.plusHours(tripEndDateHours.toInt())
                    // Example: an end at 12:00 plus a 48 hour window stays active until 12:00 two
                    // days later; a null end or cancel date gives false.
                    val isFinishedDateActive = onGoingTripDateTimeWithQUBuffer?.isAfterNow ?: false

                    return when {
                        isFinishedDateActive -> when {
                            isHost -> "in_active_trip_host"
                            else -> "in_active_trip_guest"
                        }
                        else -> when {
                            isHost -> "out_of_trip_host"
                            else -> "out_of_trip_guest"
                        }
                    }
            }
        }
        // Reached when rules are missing or the booking matched none of the upcoming, active,
        // completed or canceled states, including no trip and no rental.
        return "out_of_trip_guest"
    }

    /**
     * True when now is no earlier than two hours before the start and the end is more than four
     * hours away. Example: start 10:00, end 18:00, now 9:00 gives true; at 14:30 it gives false.
     */
    fun isTripStartingSoon(trip: Trip?) : Boolean {
        if(trip == null) {
            return false
        }

        if(trip.reservation?.startsAt == null || trip.reservation?.endsAt == null) {
            return false
        }

        if(trip.isCancelled()) {
            return  false
        }

// trip end should be 4 hours past current date time
// trip start should be within 2 hours before current dateTime

        return trip.reservation?.startsAt?.minusHours(2)?.isBeforeNow == true &&
                trip.reservation?.endsAt?.minusHours(4)?.isAfterNow == true
    }

    /**
     * Same window test as isTripStartingSoon on pickup and dropoff dates; a null rental fails the
     * first check through the safe call.
     */
    fun isRentalStartingSoon(tripRental: SmallRental?) : Boolean {
        if(tripRental?.pickup_date == null || tripRental.dropoff_date == null) {
            return false
        }

        // Cancellation is read here from the raw trip_state_group string, not from
        // DateUtils.tripStatus.
        if(tripRental.trip_state_group == "CANCELED") {
            return  false
        }

// trip end should be 4 hours past current date time
// trip start should be within 2 hours before current dateTime

        return tripRental.pickup_date?.minusHours(2)?.isBeforeNow == true &&
                tripRental.dropoff_date?.minusHours(4)?.isAfterNow == true
    }
}
