package app.ext

import android.content.Context
import android.text.format.DateUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter
import org.joda.time.Period

/**
 * Formats a DateTime using the given formatter. If a timezone is not given, the method
 * uses the timezone given through the DateTime.getZone method.
 */
fun DateTime.formatDateTime2(formatter: DateTimeFormatter, timezone: DateTimeZone? = null): String {
    // Only the zone used for display changes; the instant stays the same.
    val timeInZone = withZone(timezone ?: zone)

    return formatter.print(timeInZone)
}

/**
 * Formats a DateTime as a date using the given timezone or the DateTime's own timezone.
 *
 * @param timezone A timezone to use for formatting. If null, the DateTime's own timezone is used.
 * @return The formatted date string.
 */
fun DateTime.formatDate(timezone: DateTimeZone? = null, withDayComma: Boolean = true): String {
    // withDayComma picks the long format; false uses the short one.
    val formatter =
            if (withDayComma) app.common.DateUtils.dateTimeFormat else app.common.DateUtils.shortDateTimeFormat

    return formatDateTime2(formatter, timezone)
}

/**
 * Formats a DateTime as a short date in the DateTime's own timezone.
 *
 * @return The formatted date string.
 */
fun DateTime.formatShortDate(): String {
    return this.formatDateTime2(app.common.DateUtils.monthDayFormat)
}

/**
 * Formats a DateTime using Android's [DateUtils.formatDateTime] method.
 */
fun DateTime.formatDateTimeLocal(context: Context, zoneId: String?): String {
    return DateUtils.formatDateTime(
            context,
            app.common.DateUtils.adjustedMillis(this, app.common.DateUtils.parseZone(zoneId)),
            DateUtils.FORMAT_ABBREV_MONTH or
                    DateUtils.FORMAT_SHOW_WEEKDAY or
                    DateUtils.FORMAT_SHOW_DATE or
                    DateUtils.FORMAT_12HOUR
    )
}

/**
 * Formats only the time of a DateTime using Android's [DateUtils.formatDateTime] method.
 */
fun DateTime.formatTimeLocal(context: Context, zoneId: String?): String {
    return DateUtils.formatDateTime(
            context,
            app.common.DateUtils.adjustedMillis(this, app.common.DateUtils.parseZone(zoneId)),
            DateUtils.FORMAT_SHOW_TIME or
                    DateUtils.FORMAT_NO_NOON or
                    DateUtils.FORMAT_NO_MIDNIGHT or
                    DateUtils.FORMAT_12HOUR
    )
}

/**
 * Counts how many complete instances of a given period fit between two instants.
 */
fun DateTime.countPeriods(end: DateTime, period: Period): Int {
    // Uses the period's fixed length in millis. Integer division drops a partial period, e.g. 150
    // minutes with a 1-hour period gives 2; an end before this gives a negative count.
    val periodMillis = period.toStandardDuration().millis
    // A zero-length period would otherwise divide by zero.
    if (periodMillis == 0L) throw IllegalArgumentException("Period cannot be infinitesimally small.")
    return ((end.millis - this.millis) / periodMillis).toInt()
}

/**
 * Rounds a DateTime instance down to the nearest N minutes.
 *
 * @param n the number of minutes to which the date should be rounded.
 */
fun DateTime.roundDownDate2(n: Int) = app.common.DateUtils.floorToMinutes(this, n)
