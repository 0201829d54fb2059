/*
 * Distance units, each with a display label; MILES is the only one.
 */
package app.ext

enum class DistanceUnit(val displayName: String) {
    MILES("miles")
}
