package app.datetime

import org.joda.time.f_2
import org.joda.time.format.a_2
import org.joda.time.format.b_2
import org.joda.time.format.j_2
import org.joda.time.h_2
import kotlin.math.ceil

/**
 * Shared formatter built once at load time, so callers reuse it instead of building their own.
 */
val isoDateTimeFormatter : b_2 = j_2.c()

/**
 * The 'Z' is quoted, so it is printed and matched as a literal character, not as a zone offset.
 */
val quotedZDateTimeFormatter : b_2 = a_2.d("yyyy-MM-dd'T'HH:mm:ss'Z'").u()

/**
 * If the lookup throws IllegalArgumentException, the message is logged and null is returned; other
 * exceptions still propagate.
 */
fun parseZone(zoneId: String?): f_2? {
    return try {
        f_2.g(zoneId)
    } catch(e: IllegalArgumentException) {
        k40.a_2.a.c(e.message)
        null
    }
}

/**
 * Rounds [dateTime] up to the next multiple of [minutes] past the start of its hour.
 * [minutes] must be a factor of 60, otherwise an [IllegalArgumentException] is thrown.
 *
 * For example, with `minutes = 30`, 1:20 becomes 1:30 and 2:10 becomes 2:30.
 */
fun roundUpToMinutes(dateTime: org.joda.time.b_2, minutes: Int): org.joda.time.b_2 {
    val rounded = when {
        // The minutes > 0 check runs first, so zero never reaches the modulo.
        minutes > 0 && 60 % minutes == 0 -> {
            val hour = dateTime.g0().o()
            val delta = h_2(hour, dateTime)
            // Steps are rounded up. With minutes = 30, a delta of 20 * 60000 gives ceil(0.67) = 1,
            // so 30. A delta of 0 gives 0 and stays put.
            val deltaMinutes = ceil(delta.i() / 60000.toDouble() / minutes).toInt()
            val roundedMinutes = deltaMinutes * minutes
            hour.A0(roundedMinutes)
        }
        else -> throw IllegalArgumentException("minutes must be a factor of 60")
    }
    return rounded
}
