package app.datetime

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import kotlin.math.ceil
import timber.log.Timber

/**
 * Shared formatter built once at load time, so callers reuse it instead of building their own.
 */
val isoDateTimeFormatter : DateTimeFormatter = ISODateTimeFormat.dateTime()

/**
 * The 'Z' is quoted, so it is printed and matched as a literal character, not as a zone offset.
 */
val quotedZDateTimeFormatter : DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC()

/**
 * If the lookup throws IllegalArgumentException, the message is logged and null is returned; other
 * exceptions still propagate.
 */
fun parseZone(zoneId: String?): DateTimeZone? {
    return try {
        DateTimeZone.forID(zoneId)
    } catch(e: IllegalArgumentException) {
        Timber.e(e.message)
        null
    }
}

/**
 * Rounds [dateTime] up to the next multiple of [minutes] past the start of its hour.
 * [minutes] must be a factor of 60, otherwise an [IllegalArgumentException] is thrown.
 *
 * For example, with `minutes = 30`, 1:20 becomes 1:30 and 2:10 becomes 2:30.
 */
fun roundUpToMinutes(dateTime: DateTime, minutes: Int): DateTime {
    val rounded = when {
        // The minutes > 0 check runs first, so zero never reaches the modulo.
        minutes > 0 && 60 % minutes == 0 -> {
            val hour = dateTime.hourOfDay().roundFloorCopy()
            val delta = Duration(hour, dateTime)
            // Steps are rounded up. With minutes = 30, a delta of 20 * 60000 gives ceil(0.67) = 1,
            // so 30. A delta of 0 gives 0 and stays put.
            val deltaMinutes = ceil(delta.millis / 60000.toDouble() / minutes).toInt()
            val roundedMinutes = deltaMinutes * minutes
            hour.plusMinutes(roundedMinutes)
        }
        else -> throw IllegalArgumentException("minutes must be a factor of 60")
    }
    return rounded
}

/**
 * The same instant moved by [minutes]; a negative value moves it back.
 */
fun DateTime.offsetByMinutes(minutes: Int): DateTime = plusMinutes(minutes)
