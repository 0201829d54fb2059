/*
 * Trip kinds with labels; daily and weekly share one use code.
 */
package filters

enum class TripType(val displayName: String, val use: String) {
    HOURLY("Hourly", "RIDESHARE"),
    DAILY("Daily", "RIDESHARE_UBER_WEEKLY"),
    WEEKLY("Weekly", "RIDESHARE_UBER_WEEKLY")
}
