package daterangepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import booking.defaultBookingPeriod
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.Period

/** The picker's start value (the search's "now" or an exact time) and its end value (always exact). */
typealias PickerDate = TimeOption
typealias PickerEndDate = DateAndTimeValue

/** The colour pair of a disabled day: its text and its background. */
typealias DateItemColors = ColorPair

val DefaultMinDuration: Period = Period.hours(1)

/** No maximum unless the constraints give one (the sheet's message then allows 60 days). */
val DefaultMaxDuration: Period? = null

object StepDurations {
    val oneHour: Period = Period.hours(1)
    val defaultDuration: Period get() = defaultBookingPeriod()
}

fun TimeOption.Companion.from(dateTime: DateTime): TimeOption = factory.fromDateTime(dateTime)

/** The day shown in an edge's label, like "Tue, Mar 3". */
val TimeOption.displayText: String get() = date.toString("EEE, MMM d")

/** Asks the sheet to open the time dialog for one edge, starting from that edge's value. */
data class DateDialogRequest(val edge: RangeEdge, val date: TimeOption)

/** How a calendar day stands to the picked range. */
sealed class DateSelectionState {
    object Disabled : DateSelectionState()
    object RangeStart : DateSelectionState()
    object RangeEnd : DateSelectionState()
    object InRange : DateSelectionState()
    object SingleDay : DateSelectionState()
    object None : DateSelectionState()

    companion object {
        /**
         * Past days are disabled; while the end is being picked, so are days past the start plus
         * the maximum days.
         */
        fun resolve(
            date: LocalDate,
            startDate: LocalDate,
            endDate: LocalDate,
            minDuration: Period,
            maxDays: Int?,
            selectedEdge: RangeEdge,
        ): DateSelectionState = when {
            date.isBefore(LocalDate.now()) -> Disabled
            selectedEdge == RangeEdge.END && maxDays != null && date.isAfter(startDate.plusDays(maxDays)) -> Disabled
            date.isEqual(startDate) && date.isEqual(endDate) -> SingleDay
            date.isEqual(startDate) -> RangeStart
            date.isEqual(endDate) -> RangeEnd
            date.isAfter(startDate) && date.isBefore(endDate) -> InRange
            else -> None
        }
    }
}

@Composable
fun DateSelectionBox(
    day: Int,
    selectionState: DateSelectionState,
    colors: DateRangePickerColors,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .background(colors.backgroundColor(selectionState).value, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = day.toString(), color = colors.contentColor(selectionState).value)
    }
}

@Composable
fun SelectTimeButton(text: String, color: Color, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(text = text, color = color) }
}
