package dates

import org.joda.time.DateTime

object DateFormatter {
    /**
     * Whether [dateTime] is after the instant [date] (ISO text, e.g. a feature flag's date). A
     * missing time is never after.
     */
    fun isAfter(dateTime: DateTime?, date: String): Boolean =
        dateTime != null && dateTime.isAfter(DateTime.parse(date))
}
