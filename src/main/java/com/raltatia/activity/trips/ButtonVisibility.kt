package com.raltatia.activity.trips

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isActive
import com.raltatia.api_getaround.model.extensions.isActiveOrStartingSoon
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.api_getaround.model.extensions.isCompleted
import com.raltatia.api_getaround.model.extensions.isStarted
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.network.swagger.model.extensions.isCarKitEnabled
import com.raltatia.network.swagger.model.extensions.isDistrustedByOwner
import com.raltatia.network.swagger.model.extensions.isNotYetRatedByOwner
import com.raltatia.network.swagger.model.extensions.isRenter
import com.raltatia.util.Clock
import app.common.DateUtils
import app.common2.AppConstants
import ext.formattedStrain
import app.ralretix.TripDetailButtonsModel

/**
 * Visibility of the trip buttons.
 *
 * Computed in one of two ways:
 * - From a rental only: uses the trip type given by [DateUtils].
 * - From a rental and its trip: uses the trip's state via extension functions,
 *   and [TripDetailButtonsModel] to decide on extending a completed trip.
 */
internal class ButtonVisibility private constructor(
    val showExtendTrip: Boolean,
    val showInspect: Boolean,
    val showCarkitKey: Boolean,
    val showRentAgain: Boolean,
    val showSearchAgain: Boolean,
    val showDaldaLin: Boolean,
    val showSearch: Boolean,
    val showStartTrip: Boolean,
) {
    /**
     * Both factories give an owner only the owner feedback button. A renter never gets owner
     * feedback.
     */
    companion object {

        /**
         * Either kit flag set to 1 is enough. A rental without a car has no car kit.
         */
        private fun hasCarkit(rental: SmallRental): Boolean {
            return rental.car?.let {
                it.carkit_enabled == 1
                        || it.toyota_bluetooth_enabled == 1
            } ?: false
        }

        /** Whether the trip is neither completed nor cancelled and its reservation covers the current time. */
        private fun isReservationActive(trip: Trip, clock: Clock): Boolean {
            // Both bounds are strict, and a missing start or end counts as inactive, because a
            // null comparison is not true.
            return !trip.isCompleted()
                    && !trip.isCancelled()
                    && trip.reservation?.startsAt?.isBefore(clock.newDateTime()) == true
                    && trip.reservation?.endsAt?.isAfter(clock.newDateTime()) == true
        }

        /** Whether the rental is neither canceled nor ended and the current time lies within the renter's trip. */
        private fun isRentalActive(rental: SmallRental, clock: Clock): Boolean {
            // The state group is checked before the clock, so a canceled or ended rental is
            // inactive even inside its time window.
            val isCanceled = rental.trip_state_group == "CANCELED"
            if (isCanceled) {
                return false
            }

            val isEnded = rental.trip_state_group == "ENDED"
            if (isEnded) {
                return false
            }

            val now = clock.newDateTime()
            // The window is open at both ends: at exactly the start or end instant the rental is
            // not active.
            return now.isAfter(rental.timestamps.renter_trip_start_lock_unlock)
                    && now.isBefore(rental.timestamps.renter_trip_end_lock_unlock)
        }

        /**
         * Compute button visibility from a [SmallRental] only.
         * Uses the trip type given by [DateUtils].
         */
        fun fromRental(
            rental: SmallRental,
            clock: Clock,
            userId: String,
            inListView: Boolean,
        ): ButtonVisibility {
            // In this path Inspect and Start trip are never offered.
            var showExtendTrip = false
            val showInspect = false
            var showCarkitKey = false
            var showRentAgain = false
            var showSearchAgain = false
            var showDaldaLin = false
            var showSearch = false
            val showStartTrip = false

            // Anyone who is not the renter is treated as the owner, including when the rental has
            // no renter.
            if (rental.renter?.user_id == userId) {
                val statusGroup = DateUtils.tripStatus(clock, rental)
                // Computed for every status group. The COMPLETED branch also uses it to hide Rent
                // again.
                showCarkitKey = hasCarkit(rental) && isRentalActive(rental, clock)

                when (statusGroup) {
                    AppConstants.BookingStatus.UPCOMING, AppConstants.BookingStatus.ACTIVE -> {
                        // Only extending (in list view) and the car kit key may be shown
                        showExtendTrip = inListView
                    }
                    AppConstants.BookingStatus.COMPLETED -> {
                        showExtendTrip = TripDetailButtonsModel.getIsExtendable(rental, clock.newDateTime())
                        // A distrusted renter gets only Search (and possibly Extend). Otherwise
                        // exactly one of Rent again and Search again shows.
                        showSearch = rental.distrusted_by_owner
                        // For example, not distrusted but with a weekly rideshare strain or an
                        // active car kit key, the renter gets Search again instead of Rent again.
                        showRentAgain = !showSearch && !(rental.formattedStrain == "RIDESHARE_UBER_WEEKLY" || showCarkitKey)
                        showSearchAgain = !showSearch && !showRentAgain
                        showDaldaLin = false
                    }
                    AppConstants.BookingStatus.CANCELED -> {
                        showSearch = rental.distrusted_by_owner == true
                        showExtendTrip = false
                        showRentAgain = !showSearch && (rental.formattedStrain != "RIDESHARE_UBER_WEEKLY")
                        showSearchAgain = !showSearch && !showRentAgain
                        showDaldaLin = false
                    }
                    else -> {
                        // Only the car kit key may be shown
                    }
                }
            } else {
                // User is owner
                val statusGroup = DateUtils.tripStatus(clock, rental)
                // The owner gets feedback on a completed rental with no status or an UNDETERMINED
                // status. NOT_SURE is offered again only outside the list view.
                showDaldaLin = if (statusGroup == AppConstants.BookingStatus.COMPLETED) {
                    (rental.owner_feedback_status == null ||
                            rental.owner_feedback_status == "UNDETERMINED" ||
                            (!inListView && rental.owner_feedback_status == "NOT_SURE"))
                } else {
                    false
                }
            }

            return ButtonVisibility(
                showExtendTrip = showExtendTrip,
                showInspect = showInspect,
                showCarkitKey = showCarkitKey,
                showRentAgain = showRentAgain,
                showSearchAgain = showSearchAgain,
                showDaldaLin = showDaldaLin,
                showSearch = showSearch,
                showStartTrip = showStartTrip,
            )
        }

        /**
         * Compute button visibility from both [SmallRental] and [Trip].
         * Uses trip extension functions for the trip's state; extending a completed trip
         * is decided by [TripDetailButtonsModel].
         */
        fun fromTrip(
            rental: SmallRental,
            trip: Trip,
            clock: Clock,
            userId: String,
            inListView: Boolean,
            evnevoInspectionSubmitted: Boolean,
        ): ButtonVisibility {
            var showExtendTrip = false
            // Left without initial values, so the compiler forces every branch below to assign
            // each flag.
            var showInspect: Boolean
            var showCarkitKey: Boolean
            var showRentAgain: Boolean
            var showSearchAgain: Boolean
            var showDaldaLin: Boolean
            var showSearch = false
            var showStartTrip: Boolean

            if (trip.isRenter(userId)) {
                // Kept in the list view. In the detail view it is further limited below by the
                // Inspect result.
                showCarkitKey = trip.isCarKitEnabled() && isReservationActive(trip, clock)
                if (trip.isActiveOrStartingSoon()) {
                    if (inListView) {
                        // In list view, only extending and the car kit key may be shown
                        showExtendTrip = true
                        showStartTrip = false
                        showInspect = false
                    } else {
                        // Starting is offered only while no inspection was submitted and the trip has not started
                        val startTripDone = evnevoInspectionSubmitted || trip.isStarted()
                        showStartTrip = trip.isActive() && showCarkitKey && !startTripDone
                        showInspect = trip.isActive() && !showStartTrip
                        // In the detail view the car kit key is shown only when Inspect is.
                        showCarkitKey = showCarkitKey && showInspect
                    }
                    showRentAgain = false
                    showSearchAgain = false
                    showDaldaLin = false
                } else if (trip.isCompleted()) {
                    showExtendTrip = TripDetailButtonsModel.getIsExtendable(rental, clock.newDateTime())
                    showSearch = trip.isDistrustedByOwner()
                    showInspect = false
                    showStartTrip = false

                    if (showSearch) {
                        showRentAgain = false
                        showSearchAgain = false
                    } else {
                        // An active car kit key or weekly rideshare use turns Rent again into
                        // Search again. At most one of Search, Rent again and Search again shows.
                        showRentAgain = !(trip.use == "RIDESHARE_UBER_WEEKLY" || showCarkitKey)
                        showSearchAgain = !showRentAgain
                    }
                    showDaldaLin = false
                } else if (trip.isCancelled()) {
                    showSearch = trip.isDistrustedByOwner()
                    showInspect = false
                    showExtendTrip = false
                    showStartTrip = false

                    if (showSearch) {
                        showRentAgain = false
                        showSearchAgain = false
                    } else {
                        showRentAgain = trip.use != "RIDESHARE_UBER_WEEKLY"
                        showSearchAgain = !showRentAgain
                    }

                    showDaldaLin = false
                } else {
                    showExtendTrip = false
                    showInspect = false
                    showRentAgain = false
                    showSearchAgain = false
                    showDaldaLin = false
                    showStartTrip = false
                }
            } else {
                // User is owner
                showInspect = false
                showExtendTrip = false
                showRentAgain = false
                showSearchAgain = false
                showCarkitKey = false
                showStartTrip = false

                // The owner gets feedback on a completed trip with no owner feedback yet. A
                // not-yet-rated trip is offered again only outside the list view.
                showDaldaLin = if (trip.isCompleted()) {
                    (trip.ownerTripFeedback == null ||
                            (!inListView && trip.isNotYetRatedByOwner()))
                } else {
                    false
                }
            }

            return ButtonVisibility(
                showExtendTrip = showExtendTrip,
                showInspect = showInspect,
                showCarkitKey = showCarkitKey,
                showRentAgain = showRentAgain,
                showSearchAgain = showSearchAgain,
                showDaldaLin = showDaldaLin,
                showSearch = showSearch,
                showStartTrip = showStartTrip,
            )
        }
    }
}
