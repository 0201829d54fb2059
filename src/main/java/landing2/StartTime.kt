/*
 * Models when a use case starts: at a date-time, at a time tomorrow, or anytime.
 */
package landing2

import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

sealed class StartTime {

    data class AtTime(private val time: LocalDateTime) : StartTime()

    data class Tomorrow(private val time: LocalTime) : StartTime()

    object Anytime : StartTime()
}
