package availability

import org.joda.time.b_2

/**
 * Data class, so two blocks are equal when type and both bounds match.
 */
public data class CalendarBlock(public val type: String, public val startsAt: b_2, public val endsAt: b_2) {
    public companion object {
        public const val DEFAULT_SLOT_COUNT: Int = 8
    }
}
