/*
 * Named cases for unavailability; no values or behaviour are attached.
 */
package filters

enum class UnavailabilityReason {
    NoCarsAvailable,

    NoWeeklyCarsAvailable,

    NoWeeklyCarsAvailableInArea,

    SingleServiceLotAccessHours,

    MultipleServiceLotAccessHours
}
