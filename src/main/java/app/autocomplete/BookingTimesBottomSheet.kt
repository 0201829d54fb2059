package app.autocomplete

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints

/**
 * State holders are kept instead of plain values, so Content reads current values on recomposition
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
        bookingTimesContent(
            bookingTimes = bookingTimes,
            tripQuoteError = tripQuoteError,
            datePickerConstraints = datePickerConstraints,
            onSelected = onSelected,
            onCancelled = onCancelled,
        )
    }
}
