/*
 * Contract for moving a point, with null accepted and returned.
 */
package location.geo

interface CoordinateJitter {
    fun jitter(coordinates: Coordinates?): Coordinates?
}
