package app.checkout.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.CheckoutViewModel
import checkout.DialogAction

internal class BookingContentSlot(private val action: DialogAction, private val bookingTimes: State<BookingTimes?>, private val totals: TripStatementTotals, private val viewModel: CheckoutViewModel) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Loading comes from the dialog action, not the booking times; null bookingTimes means
        // none are selected yet. The button books.
        CheckoutBottomBar(
            isLoading = action is DialogAction.DialogChoice.Cancel,
            showBookButton = bookingTimes.value != null,
            totals = totals,
            onBookClick = { viewModel.onRequestBookingClick() }
        )
    }
}
