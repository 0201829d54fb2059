/*
 * Presents a date-and-time range picker as bottom sheet content. The class passes its state
 * holders and callbacks to BookingTimesContent, which hands them to the picker. When the user
 * picks a start and an end, BookingTimesContent turns them into a BookingTimes before calling the
 * selection callback. Dismissing the picker goes straight to the cancel callback.
 */
package app.autocomplete

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import daterangepicker.DateAndTimeValue
import daterangepicker.GADateRangePickerBottomSheetContent as DateRangePickerBottomSheetContent
import daterangepicker.TimeOption
import com.raltatia.util.Clock

/**
 * State holders are kept instead of plain values, so RenderContent reads current values on recomposition
 * without rebuilding the sheet.
 */
internal class BookingTimesBottomSheet(
    private val bookingTimes: State<BookingTimes>,
    private val tripQuoteError: State<GADialogTemplate?>,
    private val datePickerConstraints: DatePickerConstraints?,
    private val onSelected: (BookingTimes) -> Unit,
    private val onCancelled: () -> Unit,
) : BottomSheetContent {
    @Composable
    override fun RenderContent() {
        BookingTimesContent(
            bookingTimes = bookingTimes,
            tripQuoteError = tripQuoteError,
            constraints = datePickerConstraints,
            selected = onSelected,
            cancelled = onCancelled,
        )
    }
}

@Composable
fun BookingTimesContent(
    bookingTimes: State<BookingTimes>,
    tripQuoteError: State<GADialogTemplate?>,
    constraints: DatePickerConstraints?,
    selected: (BookingTimes) -> Unit,
    cancelled: () -> Unit,
) {
    // The picker reports a TimeOption start and a DateAndTimeValue end. Both go into
    // BookingTimes.create along with a new Clock built on each selection, so the caller only ever
    // receives a finished BookingTimes.
    DateRangePickerBottomSheetContent(
        bookingTimesState = bookingTimes,
        dialogState = tripQuoteError,
        constraints = constraints,
        onDismiss = { cancelled() },
        onSelect = { start: TimeOption, end: DateAndTimeValue ->
            selected(BookingTimes.create(
                clock = Clock(),
                start = start,
                end = end,
            ))
        }
    )
}
