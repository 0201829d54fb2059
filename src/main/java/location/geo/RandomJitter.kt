/*
 * Moves a point a fixed distance in a direction derived from the point's hash code; with the
 * default seeded Random, the same coordinates map to the same shifted point on every call.
 */
package location.geo

import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class RandomJitter(
    radiusMiles: Double,
    private val randomBearing: (hashCode: Int) -> Double = { Random(it).nextDouble() }
) : CoordinateJitter {

    private val radiusMeters: Double = radiusMiles * 1609.34
    // One mile is 1609.34 m, which is about 0.01446 degrees.
    private val radiusDegrees: Double = radiusMeters / 111300 // 1 degree latitude = ~111.3 km

    override fun jitter(coordinates: Coordinates?): Coordinates? {
        if (coordinates == null)
            return null
        val bearing = randomBearing(coordinates.hashCode())
        // A bearing in [0, 1), as nextDouble returns, maps to a full turn of 0 to 2π radians.
        val angle = 2 * Math.PI * bearing
        val xOffset = radiusDegrees * cos(angle)
        val yOffset = radiusDegrees * sin(angle)
        // Emulate cartesian on earth. Very approximate and good enough for purpose.
        val lonAdjusted = xOffset / cos(Math.toRadians(coordinates.latitude))
        return Coordinates(
            longitude = coordinates.longitude + lonAdjusted,
            latitude = coordinates.latitude + yOffset
        )
    }

    companion object Defaults

}
