package landing2

import org.joda.time.o
import org.joda.time.p_2

/**
 * Exactly one start option applies, and Anytime carries no time.
 */
sealed class StartTime {

    data class AtTime(private val time: o) : StartTime()

    data class Tomorrow(private val time: p_2) : StartTime()

    object Anytime : StartTime()
}
