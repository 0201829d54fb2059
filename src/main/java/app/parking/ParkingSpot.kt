package app.parking

import com.raltatia.api_getaround.model.Place

/**
 * Represents a specific parking spot or location, along with what this spot was used for.
 */
class ParkingSpot(
    /** The specific location of the parking spot. */
    val place: Place?,
    /** How the location is used. */
    val use: String?,
)
