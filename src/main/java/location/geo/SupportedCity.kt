/*
 * Maps a car to Washington DC by city and postcode, or a search result by city and state; any
 * other input, including null, gives null.
 */
package location.geo

import android.location.Location
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.network.model.SearchResult

enum class SupportedCity {
    WASHINGTON_DC;

    companion object {
        private const val WASHINGTON_DC_CITY = "Washington"
        private const val WASHINGTON_DC_STATE = "DC"

        private const val WHITEHOUSE_LATITUDE = 38.895
        private const val WHITEHOUSE_LONGITUDE = -77.0366
        private const val WHITEHOUSE_DC_RADIUS = 16093.4 // 10 miles

        private val WHITEHOUSE_LOCATION = Location("").apply {
            latitude = WHITEHOUSE_LATITUDE
            longitude = WHITEHOUSE_LONGITUDE
        }


        fun fromSmallCar(car: SmallCar?): SupportedCity? {
            // A null car fails the city check, so the postcode is read only on a non-null car; a
            // postcode such as 20001 qualifies.
            if (car?.city == WASHINGTON_DC_CITY && car.postcode.startsWith("20"))
                return WASHINGTON_DC
            return null
        }

        fun fromSearchResult(searchResult: SearchResult?): SupportedCity? {
            // City and state must both match exactly, with case included, or null is returned.
            if (searchResult?.address_city == WASHINGTON_DC_CITY && searchResult?.address_state == WASHINGTON_DC_STATE)
                return WASHINGTON_DC
            return null
        }
    }
}
