/*
 * Holds the editable state of a start/end booking range as Compose MutableState, so composables
 * that read start, end or selectedEdge recompose when they change. The start begins as the given
 * booking start, or as the current time, moved 15 minutes later when excludeNow is set or the
 * current time is too close to its rounded 15-minute slot. The end begins as the booking end, or
 * as start plus the default duration. Edits should go through setEdge, offsetStart/offsetEnd or
 * setEndMinDuration. These keep start at or after the earliest allowed time and keep end at least
 * minDuration after the rounded start; the date setters skip these checks.
 */
package daterangepicker

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import app.ext.addMinutes
import app.ext.roundToNearestMinutes
import com.raltatia.composable.model.search.BookingTimes
import kotlin.ranges.IntRange
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.Period

class DateRangePickerState(
    val bookingTimes: BookingTimes?,
    val colors: DateRangePickerColors,
    val yearRange: IntRange,
    val dialogBackground: Color = Color.Transparent,
    val minDuration: Period = StepDurations.oneHour,
    val maxDuration: Period?,
    val maxLeadDays: Int? = null,
    val timeZone: DateTimeZone? = null,
    val excludeNow: Boolean = false,
) {

    /**
     * Must be declared before endState, whose default end is computed from startState.value.
     */
    val startState: MutableState<TimeOption> = mutableStateOf(
        if (bookingTimes?.startTime != null) {
            TimeOption.factory.fromDateTime(bookingTimes.startTime)
        } else {
            val now = DateTime.now(timeZone)
            val updatedStartTime =
                (if (!now.roundToNearestMinutes(15).plusMinutes(10).isAfter(now) || excludeNow) now.addMinutes(15) else now)
                    .withZone(timeZone)
            TimeOption.factory.fromDateTime(updatedStartTime)
        }
    )
    val endState: MutableState<DateAndTimeValue> = mutableStateOf(
        DateAndTimeValue(
            dateTime = if (bookingTimes?.endTime != null) {
                bookingTimes.endTime
            } else {
                startState.value.dateTime.plus(StepDurations.defaultDuration)
            },
        )
    )
    /**
     * Kept private so only the selectedEdge property below reads or writes it.
     */
    private val selectedEdgeState: MutableState<RangeEdge> = mutableStateOf(RangeEdge.START)

    var selectedEdge: RangeEdge
        get() = selectedEdgeState.value
        set(value) {
            selectedEdgeState.value = value
        }
    var start: TimeOption
        get() = startState.value
        /**
         * Private setters force outside edits through setEdge and the other methods, where the
         * clamping happens.
         */
        private set(value) {
            startState.value = value
        }
    var end: DateAndTimeValue
        get() = endState.value
        private set(value) {
            endState.value = value
        }

    /**
     * Pushes end forward when it falls short of the rounded start plus minDuration, and never
     * pulls it back. For example, with start 10:00, a one-hour minimum and end 10:30, end becomes
     * 11:00.
     */
    private fun clampEndToMinDuration() {
        val startWithMinimumDuration = start.dateTime.roundToNearestMinutes(15).plus(minDuration)
        if (startWithMinimumDuration.isAfter(end.dateTime)) {
            end = DateAndTimeValue(startWithMinimumDuration)
        }
    }

    /**
     * Uses the same earliest-start rule as the initial start, computed fresh from the clock on
     * each call. An earlier start is replaced with a fixed DateAndTimeValue.
     */
    private fun clampStartToMinDate() {
        val minDateTime = DateTime.now(timeZone)
            .let { now -> if (!now.roundToNearestMinutes(15).plusMinutes(10).isAfter(now) || excludeNow) now.addMinutes(15) else now }
        if (start.dateTime.isBefore(minDateTime)) {
            start = DateAndTimeValue(minDateTime)
        }
    }

    /**
     * Measured from the start rounded to 15 minutes, so that it matches the comparison
     * clampEndToMinDuration makes.
     */
    val selectedInterval: Duration
        get() = Duration(
            start.dateTime.roundToNearestMinutes(15).millis,
            end.dateTime.millis
        )

    /**
     * Each access wraps the current date in a new MutableState, so writing to the result never
     * changes start or end.
     */
    val startDates: MutableState<LocalDate>
        get() = mutableStateOf(startState.value.date)
    val endDates: MutableState<LocalDate>
        get() = mutableStateOf(endState.value.date)

    /**
     * Both offsets go through setEdge, so the clamps still apply after the shift.
     */
    fun offsetEnd(minutes: Int) {
        setEdge(RangeEdge.END, end.plusMinutes(minutes))
    }

    fun offsetStart(minutes: Int) {
        setEdge(RangeEdge.START, start.plusMinutes(minutes))
    }

    /**
     * Only rounds the start when it is NowSelection. It only lengthens end and never shortens it.
     */
    fun setEndMinDuration(period: Period) {
        val startValue = if (start == NowSelection) {
            start.dateTime.roundToNearestMinutes(15)
        } else {
            start.dateTime
        }
        val startTimeWithPeriod = startValue.plus(period)
        if (startTimeWithPeriod.isAfter(end.dateTime)) {
            end = DateAndTimeValue(startTimeWithPeriod)
        }
    }

    fun getEdgeValue(startOrEnd: RangeEdge): TimeOption = when (startOrEnd) {
        RangeEdge.START -> start
        RangeEdge.END -> end
    }

    /**
     * For START, the start clamp runs before the end clamp, so end is checked against the already
     * corrected start. The END edge is always stored as a DateAndTimeValue, even when a
     * NowSelection is passed.
     */
    fun setEdge(startOrEnd: RangeEdge, atDateTimeOrNow: TimeOption) {
        when (startOrEnd) {
            RangeEdge.START -> {
                start = atDateTimeOrNow
                clampStartToMinDate()
                clampEndToMinDuration()
            }

            RangeEdge.END -> {
                end = DateAndTimeValue(atDateTimeOrNow.dateTime)
                clampEndToMinDuration()
            }
        }
    }

    /**
     * Unlike setEdge, these date setters run no clamping, so they can leave end before start or
     * under minDuration.
     */
    fun setEndDate(date: LocalDate) {
        end = end.atDate(date, timeZone)
    }

    fun setStartDate(date: LocalDate) {
        start = start.atDate(date, timeZone)
    }

    val isBelowMinDuration: Boolean
        get() = selectedInterval.isShorterThan(minDuration.toStandardDuration())

    /**
     * Hashes only the constructor settings. Start, end and selected edge are left out, to match
     * equals below.
     */
    override fun hashCode(): Int {
        var result = bookingTimes?.hashCode() ?: 0
        result = result * 31 + colors.hashCode()
        result = result * 31 + yearRange.hashCode()
        result = result * 31 + dialogBackground.hashCode()
        result = result * 31 + minDuration.hashCode()
        result = result * 31 + (maxDuration?.hashCode() ?: 0)
        result = result * 31 + (maxLeadDays?.hashCode() ?: 0)
        result = result * 31 + (timeZone?.hashCode() ?: 0)
        result = result * 31 + (if (excludeNow) 1 else 0)
        return result
    }

    /**
     * Two states with the same settings are equal even when they hold different selections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateRangePickerState) return false

        if (bookingTimes != other.bookingTimes) return false
        if (colors != other.colors) return false
        if (yearRange != other.yearRange) return false
        if (dialogBackground != other.dialogBackground) return false
        if (minDuration != other.minDuration) return false
        if (maxDuration != other.maxDuration) return false
        if (maxLeadDays != other.maxLeadDays) return false
        if (timeZone != other.timeZone) return false
        if (excludeNow != other.excludeNow) return false

        return true
    }

    override fun toString(): String =
        "GADateRangePickerState(bookingTimes=$bookingTimes, colors=$colors, " +
                "yearRange=$yearRange, dialogBackground=$dialogBackground, minDuration=$minDuration, " +
                "maxDuration=$maxDuration, maxLeadDays=$maxLeadDays, timeZone=$timeZone, excludeNow=$excludeNow)"

    companion object {
        /**
         * Weekday labels ordered Sunday first.
         */
        val dayNames = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
    }

}
