package trips3

/**
 * UpcomingTrip is the only subtype, so a when over Trip2 needs one branch.
 */
sealed class Trip2 {
    data class UpcomingTrip(val tripId: String) : Trip2()
}
