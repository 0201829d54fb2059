package availability

import org.joda.time.b_2

/**
 * Equality also compares the blocks list element by element, in order.
 */
public data class CarAvailabilityDay(public val day: b_2, public val blocks: List<CalendarBlock>) {
}
