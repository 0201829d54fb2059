/*
 * Holds composable lambdas that show checkout pieces with fixed sample data: a help text, a bottom
 * bar with hardcoded totals, and two screen renders that differ only in whether the booking-times
 * state starts filled or null. Each screen render keeps its state in remember and passes the
 * MutableState to CheckoutScreenPreview, the imported alias of doCheckoutScreenPreview.
 */
package app.checkout.screens

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.raltatia.android.R
import com.raltatia.api_getaround.model.LongTripDiscount
import com.raltatia.api_getaround.model.TotalPerTimeUnit
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.composable.model.search.BookingTimes
import org.joda.time.DateTime
import app.checkout.screens.doCheckoutScreenPreview as CheckoutScreenPreview

object CheckoutScreenComposables {
    val accessibilityHelpText = @Composable {
        Text(text = stringResource(R.string.feature_checkout_accessibility_help))
    }

    val sampleBottomBar = @Composable {
        // Fixed sample values: every amount is a plain string, with the currency symbol given on
        // its own.
        val tripStatementTotals = TripStatementTotals(
            currency = "$",
            longTripDiscount = LongTripDiscount(
                total = "50.00",
                dollarAmount = "100.00"),
            total = "123.45",
            totalPerTimeUnit = TotalPerTimeUnit(value = "10", timeUnit = "day"))
        CheckoutBottomBar(
            isLoading = false,
            showBookButton = true,
            totals = tripStatementTotals)
    }

    val previewWithBookingTimes = @Composable {
        // Without remember, each recomposition would build a new state and reset the times; both
        // times come from separate DateTime.now() calls, so they are equal or only milliseconds
        // apart.
        val bookingTimesState = remember {
            mutableStateOf<BookingTimes?>(
                BookingTimes.AtTimes(
                    DateTime.now(),
                    DateTime.now(),
                ))
        }

        CheckoutScreenPreview(bookingTimesState)
    }

    val previewWithoutBookingTimes = @Composable {
        // Typed as BookingTimes? so the state can start empty here and still hold times later.
        val bookingTimesState = remember { mutableStateOf<BookingTimes?>(null) }

        CheckoutScreenPreview(bookingTimesState)
    }
}
