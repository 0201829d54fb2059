/*
 * Holds a trip's start and end as display strings. The second constructor formats both instants in
 * a given time zone using the default date-time format.
 */
package checkout.ui

import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.ui.current.components.caravailability.Times
import org.joda.time.DateTimeZone

data class DisplayTimes(
    val start: String,
    val end: String,
) {
    /**
     * Joda's DateTimeZone.forID returns the default zone for a null ID and throws
     * IllegalArgumentException for an unknown one.
     */
    constructor(
        times: Times,
        timeZone: String?
    ) : this(
        start = BookingTimes.FormatType.DEFAULT_DATE_TIME.print(
            times.start,
            DateTimeZone.forID(timeZone)
        ),
        end = BookingTimes.FormatType.DEFAULT_DATE_TIME.print(
            times.end,
            DateTimeZone.forID(timeZone)
        )
    )
}
