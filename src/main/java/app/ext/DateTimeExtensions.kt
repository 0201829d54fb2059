/*
 * Joda-Time helpers that measure spans as hours, compare calendar days, test interval membership,
 * and step through an interval in slots aligned to the clock. generateTimeSlots relies on
 * roundToNearestMinutes, so its step must divide 60.
 */
package app.ext

import app.datetime.offsetByMinutes
import kotlin.math.round
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Interval

fun DateTime.toInterval(endTime: DateTime): Duration = Duration(this, endTime)

fun Duration.toDecimalHours(minutePrecision: Long): Double {
    val minutesExcess = standardMinutes - standardHours * 60
    // Leftover minutes are truncated down to the precision: 2h47m at precision 15 gives 47 - 2 =
    // 45, so the result is 2.75.
    val roundedMins = minutesExcess - (minutesExcess % minutePrecision)

    return standardHours + (roundedMins / 60.0)
}

fun DateTime.durationInHours(end: DateTime, precision: Long) =
        toInterval(end).toDecimalHours(precision)

fun DateTime.durationInHoursFloat(end: DateTime) = toInterval(end).standardSeconds / 3600f

fun DateTime?.isSameRange(other: DateTime?): Boolean {
    return this != null && other != null && year == other.year && dayOfYear == other.dayOfYear
}

fun DateTime.isWithinRange(start: DateTime, end: DateTime): Boolean {
    return Interval(start, end).contains(this)
}

fun DateTime.addMinutes(minutes: Int): DateTime = offsetByMinutes(minutes)

fun Interval.generateTimeSlots(minutesApart: Int): Sequence<DateTime> {
    // Steps from the interval start and stops at the first slot not before the end.
    return generateSequence(start) { time ->
        val next = time.plusMinutes(minutesApart).roundToNearestMinutes(minutesApart)
        // The start is always emitted unaligned; later slots snap to the grid. For example, 10:07
        // with a step of 15 gives 10:07, 10:15, 10:30, and so on.
        if (next < end) next else null
    }
}

fun DateTime.roundToNearestMinutes(minutes: Int): DateTime {
    if (minutes < 1 || 60 % minutes != 0) throw IllegalArgumentException("minutes must be a factor of 60")

    val hour = hourOfDay().roundFloorCopy()
    val baseMillis = Duration(hour, this).millis
    // kotlin.math.round sends ties to even, so 7.5 minutes at step 15 gives 0 (10:00), while 8
    // minutes gives 1 (10:15).
    val minuteBase = round(baseMillis / 60000.0 / minutes)
    return hour.plusMinutes(minuteBase.roundToInt() * minutes)
}
