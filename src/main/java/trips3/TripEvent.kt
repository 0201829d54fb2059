package trips3

/**
 * UpcomingTrip is the only subtype, so a when over TripEvent needs one branch.
 */
sealed class TripEvent {
    data class UpcomingTrip(val tripId: String) : TripEvent()
}
