/*
 * Passes DC coordinates through the injected jitter and returns those of every other city,
 * including a null city, unchanged.
 */
package location.geo

class WashingtonDcFilter(private val delegate: CoordinateJitter) :
    CityCoordinateFilter {

    private val SupportedCity?.isWashingtonDc get() = this == SupportedCity.WASHINGTON_DC
    override fun filter(city: SupportedCity?, coordinates: Coordinates?): Coordinates? {
        return when {
            city.isWashingtonDc -> delegate.jitter(coordinates)
            else -> coordinates
        }
    }
}
