package daterangepicker

import app.ext.addMinutes
import org.joda.time.DateTime
import org.joda.time.p_2

/**
 * NowSelection.plusMinutes uses this to pick its first exact time.
 */
fun DateTime.nextInterval(minutes: Int): DateTime =
    addMinutes(minutes).T0(0).P0(0)

fun p_2.plusHoursTruncated(hours: Int) =
    D(hours).K(0).L(0).I(0)

val p_2.nextHour
    get() = plusHoursTruncated(1)
