package datetime

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * ISO-8601 text for the profile dates sent to analytics (created_at) and read from it (dob).
 */
class DateText {
    fun format(dateTime: DateTime?): String? = dateTime?.let { ISODateTimeFormat.dateTime().print(it) }

    /** Accepts a date ("1990-05-17") or a date and time. */
    fun parse(text: String?): DateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(text)
}

fun dateFormatter() = DateText()

fun dateParser() = DateText()
