/*
 * Renders a pricing breakdown: a header row with a tappable info icon, followed by one row per
 * price line item whose hideItem flag is false. CheckoutPriceDetail passes each item's title,
 * price and promo flag to PriceLineItem. PriceLineItem places the label on the left and the value
 * on the right, and tints promo values. CheckoutPriceDetail leaves PriceLineItem's percentage
 * options at their defaults, so those rows carry no savings suffix.
 */
package checkout.rpm.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.autocomplete.sectionHeader
import com.raltatia.android.R
import app.theme.Icons
import app.theme.SemanticColors
import com.raltatia.feature.checkout.ui.rpm.model.PriceLineItem
import ui.theme.Dimens

@Composable
fun CheckoutPriceDetail(
    valuePairs: List<PriceLineItem>,
    onClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .padding(top = 20.dp, bottom = Dimens.instance.contentPadding)
            .fillMaxWidth(),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            sectionHeader(text = stringResource(R.string.pricingDetails))
            // onClick defaults to an empty lambda, so the icon is clickable even when the caller
            // passes no handler, and a tap then does nothing.
            Icons.iconInfo(
                modifier = Modifier
                    .clickable(
                        enabled = true,
                        onClick = onClick
                    )
                    .padding(top = 2.dp)
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Rows follow list order and hidden items are skipped; an empty list leaves only the
        // header and the spacer.
        for (item in valuePairs) {
            if (!item.hideItem) {
                PriceLineItem(
                    item.title,
                    item.price,
                    item.isPromo
                )
            }
        }
    }
}

@Composable
fun PriceLineItem(
    title: String,
    value: String,
    isPromo: Boolean = false,
    showPercentage: Boolean = false,
    percentage: String? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = 4.dp,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // For example, with showPercentage true and percentage "15", the save string is formatted
        // with "15%" and appended to the title inside parentheses with a leading space.
        val percentageText = if (showPercentage) {
            " (${stringResource(R.string.save, "$percentage%")})"
        } else {
            ""
        }
        bodyNormal(text = "$title$percentageText")
        // Both branches use the same test tag, so tests find the value text whether or not it is a
        // promo; only the colour differs.
        if (isPromo) {
            bodyNormal(
                text = value,
                modifier = Modifier.testTag("CheckoutPriceDetail.PriceLineItem"),
                color = SemanticColors.promoText
            )
        } else {
            bodyNormal(
                text = value,
                modifier = Modifier.testTag("CheckoutPriceDetail.PriceLineItem"),
            )
        }
    }
}
