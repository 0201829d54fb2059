/*
 * Adapts the date range picker to BottomSheetContent, passing the current booking times, any error
 * dialog and the picking constraints through as they are.
 */
package com.raltatia.composable.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.autocomplete.GADialogTemplate
import app.ui.bottomsheet.BottomSheetContent
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import com.raltatia.util.Clock
import daterangepicker.GADateRangePickerBottomSheetContent

/**
 * The trip dates picker as sheet content: applying hands on the picked times, closing hands on
 * nothing.
 */
class DatePickerBottomSheet(
    private val bookingTimes: State<BookingTimes?>,
    private val errorState: State<GADialogTemplate?>,
    private val constraints: DatePickerConstraints,
    private val onApply: (BookingTimes?) -> Unit,
    private val onClose: () -> Unit,
) : BottomSheetContent {
    @Composable
    override fun RenderContent() {
        // Each selection builds BookingTimes through create, using a new Clock and the picked
        // start and end, and passes the result to onApply. Dismissing the picker calls onClose
        // directly.
        GADateRangePickerBottomSheetContent(
            bookingTimesState = bookingTimes,
            dialogState = errorState,
            constraints = constraints,
            onDismiss = onClose,
            onSelect = { start, end -> onApply(BookingTimes.create(clock = Clock(), start = start, end = end)) },
        )
    }
}
