package app.autocomplete

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import daterangepicker.DateAndTimeValue
import daterangepicker.DateRangePickerBottomSheetContent
import daterangepicker.TimeOption
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import com.raltatia.util.Clock

/**
 * Both inputs are passed as State rather than values, so the picker reads them itself and sees
 * later updates to the times or the quote error.
 */
@Composable
fun BookingTimesContent(
    bookingTimes: State<BookingTimes>,
    tripQuoteError: State<DialogTemplate?>,
    constraints: DatePickerConstraints?,
    selected: (BookingTimes) -> Unit,
    cancelled: () -> Unit,
) {
    DateRangePickerBottomSheetContent(
        selectedDatesRangeState = bookingTimes,
        selectedDatesErrorState = tripQuoteError,
        period = constraints,
        onCancelClick = { cancelled() },
        onApplyClick = { start: TimeOption, end: DateAndTimeValue ->
            selected(BookingTimes.create(
                clock = Clock(),
                start = start,
                end = end,
            ))
        }
    )
}
