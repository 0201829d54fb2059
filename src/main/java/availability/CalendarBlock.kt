/*
 * Describes one typed calendar span from startsAt to endsAt as Joda DateTimes.
 */
package availability

import org.joda.time.DateTime

public data class CalendarBlock(public val type: String, public val startsAt: DateTime, public val endsAt: DateTime) {
    public companion object {
        public const val DEFAULT_SLOT_COUNT: Int = 8
    }
}
