/*
 * Shared Joda-Time formatters for two fixed layouts.
 */
package util.date

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object DateFormats {
    /**
     * Set to UTC, so printed times match the literal Z suffix.
     */
    val isoUtcFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
        .withZoneUTC()
    /**
     * A 12-hour clock with an AM/PM marker, using the default zone.
     */
    val ctimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("EEE MMM dd yyyy hh:mmaa")
}
