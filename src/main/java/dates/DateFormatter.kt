package dates

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object DateFormatter {
    /**
     * Whether [dateTime] is after the instant [date] (ISO text, e.g. a feature flag's date). A
     * missing time is never after.
     */
    fun isAfter(dateTime: DateTime?, date: String): Boolean =
        dateTime != null && dateTime.isAfter(DateTime.parse(date))

    /**
     * A migration date (ISO text such as "2024-03-01") for the redirection dialog: the body reads
     * it as the trips' formatDate does ("Friday, March 1"), a title without the weekday
     * ("March 1"). A date that does not parse gives "".
     */
    fun formatMigrationDate(date: String, isTitle: Boolean): String =
        if (isTitle) {
            try {
                DateTime.parse(date).toString(DateTimeFormat.forPattern("MMMM d"))
            } catch (e: Exception) {
                ""
            }
        } else {
            com.raltatia.activity.formatDate(date)
        }

    /** The global launch date of the redirection dialog's body, written as the body's migration date. */
    fun formatGlobalDate(date: String): String = formatMigrationDate(date, isTitle = false)
}
