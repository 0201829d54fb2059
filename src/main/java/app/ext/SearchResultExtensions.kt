/*
 * Builds a LatLng from the result's coordinates, rounding each up to five decimals; for example,
 * 37.123451 becomes 37.12346. A missing coordinate gives null.
 */
package app.ext

import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLng
import kotlin.math.ceil

fun SearchResult.simplifiedLatLng(): LatLng? {
    val latitude = latitude
    val longitude = longitude
    if (latitude != null && longitude != null) {
        // Round both coordinates up to five decimal places.
        val lat = ceil(latitude * 100000) / 100000
        val lng = ceil(longitude * 100000) / 100000
        return LatLng(lat, lng)
    }

    return null
}
