/*
 * A TimeOption singleton meaning "now". Its dateTime is read from the replaceable clockNow on
 * every access, so it holds no fixed instant, and tests can swap the clock.
 */
package daterangepicker

import app.ext.roundToNearestMinutes
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.LocalDate

object NowSelection : TimeOption() {
    var clockNow: () -> DateTime = {
        DateTime.now()
    }
    override val dateTime: DateTime
        get() = clockNow()

    /**
     * A negative offset leaves the selection as now. A positive offset fixes an AtDateTime at
     * clockNow plus the minutes, with seconds cleared.
     */
    override fun plusMinutes(minutes: Int): TimeOption =
        if (minutes < 0) {
            NowSelection
        } else {
            val minSelectable = clockNow().nextInterval(minutes)
            AtDateTime(minSelectable)
        }

    override fun atDate(date: LocalDate, timeZone: DateTimeZone?): TimeOption =
        factory.fromDateAndTime(date, time.nextHour, timeZone)

    /**
     * A null zone ID makes Joda's forID fall back to the default zone.
     */
    override fun formatTime(timeZone: String?): String {
        val fmt = DateTimeFormat.forPattern("hh : mm  a")
        return fmt.print(
            dateTime.roundToNearestMinutes(15).withZone(DateTimeZone.forID(timeZone))
        )
    }

    override fun toString() = "Now($dateTime)"
}
