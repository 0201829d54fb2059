/*
 * Displays a price block: an optional struck-through original price and a total on one row, with
 * an optional per-day caption beneath. Each piece appears only when its value is non-null.
 * hasDiscount forces all three to render, covers the row and caption with a shimmering
 * placeholder, and uses fallback text wherever values are missing. Test tags on each text let UI
 * tests locate the pieces.
 */
package checkout.rpm.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.autocomplete.detailCaption
import app.autocomplete.titleSmall
import app.theme.BrandColors
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer

@Composable
fun PriceInfo(
    total: String?,
    originalPrice: String? = null,
    perDayPrice: String? = null,
    hasDiscount: Boolean = false
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .placeholder(
                    visible = hasDiscount,
                    color = BrandColors.colorF,
                    highlight = PlaceholderHighlight.shimmer()
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With hasDiscount true and no original price, this renders a struck-through "$0.00"
            // under the shimmer.
            if (hasDiscount || originalPrice != null) {
                titleSmall(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .testTag("PriceInfo.Undiscounted"),
                    text = originalPrice ?: "$0.00",
                    textDecoration = TextDecoration.LineThrough,
                )
            }

            // When hasDiscount forces it, the total falls back to an empty string rather than a
            // dollar amount.
            if (hasDiscount || total != null) {
                titleSmall(
                    modifier = Modifier.testTag("PriceInfo.Total"),
                    text = total ?: ""
                )
            }
        }

        // The 2dp gap appears only in the hasDiscount case, so a plain total followed by a per-day
        // caption sits flush.
        if (hasDiscount) Spacer(modifier = Modifier.height(2.dp))

        // Example: with total "$120", perDayPrice "$40" and the other parameters at their
        // defaults, the row shows only "$120", there is no gap, the caption reads "$40", and no
        // placeholder is drawn.
        if (hasDiscount || perDayPrice != null) {
            detailCaption(
                modifier = Modifier
                    .placeholder(
                        visible = hasDiscount,
                        color = BrandColors.colorF,
                        highlight = PlaceholderHighlight.shimmer()
                    )
                    .testTag("PriceInfo.PerDay"),
                text = perDayPrice ?: "$0.00"
            )
        }
    }
}
