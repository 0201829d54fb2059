/*
 * Lets an implementation decide per city whether to change a location; the default methods take
 * the city and coordinates from a car or search result and hand both to filter.
 */
package location.geo

import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.network.model.SearchResult

interface CityCoordinateFilter {
    fun filter(city: SupportedCity?, coordinates: Coordinates?): Coordinates?

    fun filterCar(car: SmallCar?): Coordinates? {
        return filter(SupportedCity.fromSmallCar(car), Coordinates.fromSmallCar(car))
    }

    fun filterSearchResult(searchResult: SearchResult?): Coordinates? {
        return filter(SupportedCity.fromSearchResult(searchResult), Coordinates.fromSearchResult(searchResult))
    }
}
