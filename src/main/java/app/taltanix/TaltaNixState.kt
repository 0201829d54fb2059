/*
 * Works out which contact options a trip menu offers, based on the trip, the clock and the
 * signed-in user's id. The constructor is private, so create is the only way to build an instance.
 * It first decides ownership and then derives each flag from the trip's status and timing. The
 * rental field is always null.
 */
package app.taltanix

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isActive
import com.raltatia.api_getaround.model.extensions.isActiveOrUpcoming
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.api_getaround.model.extensions.isCompleted
import com.raltatia.api_getaround.model.extensions.isPhoneProxyActive
import com.raltatia.api_getaround.model.extensions.isUpcoming
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.util.Clock
import org.joda.time.Duration

class TaltaNixState private constructor(
    val rental: SmallRental?,
    val trip: Trip?,
    val showContactOwner: Boolean,
    val showContactGuest: Boolean,
    val showContactGetaroundDialog: Boolean,
    val isOwner: Boolean,
    private val userId: String?
) {
    companion object {
        private val RECENTLY_COMPLETED_HOURS = Duration.standardHours(4)

        fun create(
            trip: Trip?,
            clock: com.raltatia.util.Clock,
            userId: String?
        ): TaltaNixState {
            // If the trip, car or owner is null, the safe-call chain yields null, which never
            // equals a non-null userId, so the user is not the owner.
            val isOwner = userId != null && userId == trip?.car?.owner?.id
            val withinContactWindow = isWithinContactWindow(trip, clock, isOwner)
            // Owners never get this option. Renters get it while the trip is active or upcoming,
            // and for 24 hours after the reservation end once the trip is completed. Example: for
            // a trip that ended at 10:00, it still shows at 09:59 the next day.
            val showContactOwner =
                if (isOwner) false
                else if (trip?.isActiveOrUpcoming() == true) true
                else if (trip?.isCompleted() == true) {
                    trip.isEndingWithin(clock, Duration.standardHours(24))
                } else false
            // Requires the owner, a trip that is not cancelled, and a phone proxy that is active
            // at the current time.
            val showContactGuest =
                isOwner && trip?.isCancelled() != true && trip?.isPhoneProxyActive(clock.newDateTime()) == true
            return TaltaNixState(
                rental = null,
                trip = trip,
                showContactOwner = showContactOwner,
                showContactGuest = showContactGuest,
                showContactGetaroundDialog = withinContactWindow,
                isOwner = isOwner,
                userId = userId,
            )
        }

        private fun isWithinContactWindow(
            trip: Trip?,
            clock: com.raltatia.util.Clock,
            isOwner: Boolean
        ): Boolean {
            // Owners qualify for any non-null trip. Renters qualify while the trip is active or
            // upcoming, and for four hours after the reservation end once it is completed.
            return when {
                trip == null -> false
                isOwner -> true
                trip.isActive() || trip.isUpcoming() -> true
                trip.isCompleted() -> trip.isRecentlyCompleted(clock)
                else -> false
            }
        }

        // True while the current time is before the reservation end plus the given duration.
        private fun Trip?.isEndingWithin(clock: Clock, duration: Duration): Boolean {
            if (this == null) return false
            val now = clock.newDateTime()
            return now.isBefore(reservation?.endsAt?.plus(duration))
        }

        private fun Trip?.isRecentlyCompleted(clock: Clock): Boolean {
            return isEndingWithin(clock, RECENTLY_COMPLETED_HOURS)
        }
    }
}
