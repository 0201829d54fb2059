/*
 * Shows a scrolling price breakdown: a title, one row per visible line item, a divider, a total
 * row when totals are given, and a button. Every row receives the same onFeeScheduleClick, and the
 * button runs buttonClicked, which does nothing by default.
 */
package app.checkout.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyLarge
import app.autocomplete.bodyLargeEmphasized
import app.autocomplete.divider
import app.autocomplete.primaryButton
import app.autocomplete.titleNormal
import app.carcard.IconResources
import app.common.CurrencyFormatter
import ui.theme.Dimens
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.feature.checkout.ui.rpm.model.PriceLineItem
import pricing.ui.PriceItemRow

@Composable
fun BreakdownScreen(
    priceItems: List<PriceLineItem>?,
    totals: TripStatementTotals?,
    buttonClicked: () -> Unit = {},
    onFeeScheduleClick: () -> Unit,
) {
    // Padding is the outer modifier, so the padded frame stays put while the column's content
    // scrolls inside it.
    Column(
        modifier =
            Modifier
                .padding(
                    start = Dimens.screenPadding,
                    top = Dimens.contentPadding,
                    end = Dimens.screenPadding,
                    bottom = Dimens.contentPadding,
                )
                .verticalScroll(rememberScrollState()),
    ) {
        titleNormal(IconResources.priceBreakdownTitle)
        Spacer(modifier = Modifier.height(6.dp))
        // Items with hideItem set are skipped, and a null list draws no rows; a missing subtitle
        // is passed as an empty string.
        priceItems?.filter { !it.hideItem }?.forEach { item ->
            PriceItemRow(
                title = item.title,
                subtitle = item.subtitle ?: "",
                price = item.price,
                onFeeScheduleClick = onFeeScheduleClick,
            )
        }
        divider()
        Spacer(modifier = Modifier.height(Dimens.screenPadding))

        // With null totals, both the total row and its 32dp gap are left out, and the button
        // follows the screen-padding spacer directly.
        totals?.let {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                bodyLargeEmphasized(IconResources.totalLabel)
                // A null total is formatted as "0.0", so the row shows zero in the given currency
                // instead of being hidden.
                bodyLarge(text = CurrencyFormatter.format(it.currency, it.total ?: "0.0"))
            }
            Spacer(modifier = Modifier.height(32.dp))
        }

        primaryButton(
            text = stringResource(IconResources.priceBreakdownButton),
            modifier = Modifier.fillMaxWidth(),
            onClick = buttonClicked,
        )
    }
}
