/*
 * Immutable longitude and latitude pair, with factories that build it from a car or a search
 * result.
 */
package location.geo

import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.network.model.SearchResult

data class Coordinates(
    val longitude: Double,
    val latitude: Double
) {
    companion object CoordinatesFactory {

        fun fromSmallCar(car: SmallCar?): Coordinates? {
            val longitude = car?.longitude
            val latitude = car?.latitude
            // A null source or a missing component gives null rather than a partial point; both
            // numbers are widened to Double before construction.
            if (longitude != null && latitude != null)
                return Coordinates(longitude = longitude.toDouble(), latitude = latitude.toDouble())
            return null
        }

        fun fromSearchResult(searchResult: SearchResult?): Coordinates? {
            val longitude = searchResult?.longitude
            val latitude = searchResult?.latitude
            if (longitude != null && latitude != null)
                return Coordinates(longitude = longitude.toDouble(), latitude = latitude.toDouble())
            return null
        }

    }
}
