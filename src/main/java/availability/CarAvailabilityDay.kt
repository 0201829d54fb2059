/*
 * Groups one day's date with the calendar blocks listed for it.
 */
package availability

import org.joda.time.DateTime

public data class CarAvailabilityDay(public val day: DateTime, public val blocks: List<CalendarBlock>) {
}
