/*
 * Composable price line that shows a bold title and its price on one row, above a small subtitle
 * in which a linked phrase can be clicked.
 */
package pricing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.HighlightedPhraseText
import app.autocomplete.bodyLarge
import app.autocomplete.bodyLargeEmphasized
import app.carcard.IconResources
import ui.theme.Typography

@Composable
fun PriceItemRow(
    title: String,
    subtitle: String,
    price: String,
    onFeeScheduleClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier.padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween puts the title at the start and the price at the end, while the 8dp spacer
        // keeps a gap between them when the title is long.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            bodyLargeEmphasized(text = title)
            Spacer(modifier = Modifier.width(8.dp))
            bodyLarge(text = price)
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The highlight phrase comes from string resources, so it follows the current locale;
        // clicking it calls onFeeScheduleClick, which does nothing by default.
        HighlightedPhraseText(
            text = subtitle,
            phraseToHighlight = stringResource(IconResources.priceItemLinkText),
            textStyle = Typography.captionSmall,
            onHighlightClick = onFeeScheduleClick
        )
    }
}
