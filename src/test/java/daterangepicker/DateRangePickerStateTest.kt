package daterangepicker

import androidx.compose.ui.graphics.Color
import com.raltatia.composable.model.search.BookingTimes
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The date range picker's rules (the search and booking-times sheets): the end keeps the minimum
 * trip length after the start, the start never lies in the past, and a range shorter than the
 * minimum is reported as below it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DateRangePickerStateTest {
    private val tomorrow10 = DateTime.now().plusDays(1).withTime(10, 0, 0, 0)

    private fun state(start: DateTime, end: DateTime, minDuration: Period = Period.hours(2)) = DateRangePickerState(
        bookingTimes = BookingTimes.AtTimes(start, end),
        colors = DefaultDateRangePickerColors(
            Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black,
            ColorPair(Color.Gray, Color.Transparent)
        ),
        yearRange = 2026..2028,
        minDuration = minDuration,
        maxDuration = null,
        // The sheet always hands in a zone (DateTimeZone.forID of the constraints' zone, the default one without).
        timeZone = DateTimeZone.getDefault(),
    )

    @Test
    fun endPickedTooCloseToStartIsPushedToTheMinimumLength() {
        val picker = state(tomorrow10, tomorrow10.plusHours(4))

        picker.setEdge(RangeEdge.END, DateAndTimeValue(tomorrow10.plusMinutes(30)))

        assertEquals(tomorrow10.plusHours(2).millis, picker.end.dateTime.millis)
        assertFalse(picker.isBelowMinDuration)
    }

    @Test
    fun startPickedInThePastIsMovedToNowAndTheEndFollows() {
        val picker = state(tomorrow10, tomorrow10.plusHours(4))
        val before = DateTime.now()

        picker.setEdge(RangeEdge.START, DateAndTimeValue(before.minusDays(2)))

        assertFalse(picker.start.dateTime.isBefore(before))
        assertTrue(picker.start.dateTime.isBefore(before.plusMinutes(20)))
        // The old end stays: it is still more than the minimum after the new start.
        assertEquals(tomorrow10.plusHours(4).millis, picker.end.dateTime.millis)
    }

    @Test
    fun rangeShorterThanTheMinimumIsBelowIt() {
        assertTrue(state(tomorrow10, tomorrow10.plusHours(1)).isBelowMinDuration)
        assertFalse(state(tomorrow10, tomorrow10.plusHours(3)).isBelowMinDuration)
    }
}
