/*
 * Joda-Time helpers that step a DateTime by minutes with seconds cleared, or move a LocalTime
 * forward onto a whole hour.
 */
package daterangepicker

import app.ext.addMinutes
import org.joda.time.DateTime
import org.joda.time.LocalTime

fun DateTime.nextInterval(minutes: Int): DateTime =
    addMinutes(minutes).withSecondOfMinute(0).withMillisOfSecond(0)

/**
 * For example, 10:37:12 gives 11:00:00 for one hour. LocalTime wraps past midnight.
 */
fun LocalTime.plusHoursTruncated(hours: Int) =
    plusHours(hours).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0)

val LocalTime.nextHour
    get() = plusHoursTruncated(1)
