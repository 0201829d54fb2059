package addresses

import android.location.Address
import evtevel.libraries.platform.android.model.Coordinates

/**
 * One geocoder result as the app reads it (AddressGeocoder's lists): street number and street,
 * city, state, country code and the coordinates.
 */
data class GeocodedAddress(
    val streetNumber: String?,
    val street: String?,
    val city: String?,
    val state: String?,
    val country: String?,
    val coordinates: Coordinates,
) {
    companion object {
        fun fromAddress(address: Address): GeocodedAddress = GeocodedAddress(
            streetNumber = address.subThoroughfare,
            street = address.thoroughfare,
            city = address.locality,
            state = address.adminArea,
            country = address.countryCode,
            coordinates = Coordinates(address.latitude, address.longitude),
        )
    }
}
