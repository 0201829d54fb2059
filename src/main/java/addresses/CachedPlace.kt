package addresses

import evtevel.libraries.platform.android.model.Coordinates

/**
 * A place the user picked before, kept in the geocoder cache ("geocoder.cache", newest first):
 * the address line as shown and its coordinates.
 */
data class CachedPlace(
    val address: String,
    val coordinates: Coordinates,
)
