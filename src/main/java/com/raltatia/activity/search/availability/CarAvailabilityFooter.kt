/*
 * Draws the bottom bar of the car availability screen: a raised surface holding one full-width
 * row, with the price on the left and the primary book button on the right. The price layout is
 * chosen from the PriceSummary variant that is passed in. The trip quote and total variants go
 * through the shared price info component, and hourly prices use the local text formatter. The
 * preview at the end calls the footer with fixed sample data.
 */
package com.raltatia.activity.search.availability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material.Text
import com.raltatia.android.R
import checkout.ui.ButtonState
import checkout.ui.PriceSummary
import checkout.ui.PrimaryButton as primaryButton
import checkout.rpm.components.PriceInfo as renderPriceInfo
import ui.theme.Dimens

/**
 * isLoading never reaches the button; it is only forwarded as hasDiscount to the price info in the
 * trip quote and total branches.
 */
@Composable
fun CarAvailabilityFooter(
    buttonState: ButtonState.DisablingButtonState?,
    prices: PriceSummary?,
    isLoading: Boolean,
    onBookClick: () -> Unit = {}
) {
    Surface(
        modifier = Modifier.wrapContentHeight(),
        elevation = AppBarDefaults.BottomAppBarElevation
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = Dimens.screenPadding,
                    vertical = Dimens.contentPadding
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null or unmatched summary draws nothing, leaving the button as the row's only
            // child, so SpaceBetween places it at the start. The trip quote branch prepends a
            // dollar sign ("100" shows as "$100"), while the total is shown as given.
            when (prices) {
                is PriceSummary.Hourly -> HourlyPrice(price = prices.hourlyPrice)
                is PriceSummary.TripQuote -> renderPriceInfo(
                    total = "$" + prices.price,
                    originalPrice = null,
                    perDayPrice = prices.perDay,
                    hasDiscount = isLoading
                )

                is PriceSummary.Total -> renderPriceInfo(
                    total = prices.total,
                    hasDiscount = isLoading
                )

                else -> {}
            }

            // onBookClick defaults to a no-op, so a caller that omits it gets a button that does
            // nothing when tapped.
            primaryButton(state = buttonState, onClick = onBookClick)
        }
    }
}

/**
 * Shows an enabled button with a trip quote and no loading, relying on the default click handler.
 */
@Composable
fun CarAvailabilityFooterPreview() {
    CarAvailabilityFooter(
        buttonState = ButtonState.DisablingButtonState(
            stringResId = R.string.car_availability_coninue_button_label,
            isEnabled = true
        ),
        prices = PriceSummary.TripQuote("100", null, "$10", null),
        isLoading = false
    )
}

@Composable
fun HourlyPrice(price: String) {
    // Only a suffix is added, so the caller supplies any currency sign: "$1.23" renders as "$1.23
    // / hr".
    Text(text = "$price / hr")
}
