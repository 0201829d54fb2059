/*
 * Formats a Period as days, hours and minutes joined by ", ", with singular or plural suffixes.
 */
package text

import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormatterBuilder
import org.joda.time.Period

object DurationFormat {

    private val formatter = PeriodFormatterBuilder().run {
        this.appendDays().appendSuffix(" day", " days")
        this.appendSeparator(", ")
        this.appendHours().appendSuffix(" hr", " hrs")
        this.appendSeparator(", ")
        this.appendMinutes().appendSuffix(" min", " mins")
        this.toFormatter()
    }

    /**
     * Format a duration as days, hours and minutes
     */
    fun formatDuration(duration: Period): String {
        // Weeks fold into days first, so 1 week 2 hours prints "7 days, 2 hrs". Seconds are kept
        // but never printed.
        val period = duration.normalizedStandard(PeriodType.dayTime())
        return formatter.print(period)
    }
}
