/*
 * Renders a full-width row with a multi-day discount icon and label, styled one way for regular
 * search and another for rideshare, then a small close icon. The public composable only forwards
 * to the private one, and the close icon is the single place onClick is invoked.
 */
package app.search.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormalEmphasized
import app.carcard.DrawableIds
import app.theme.BrandColors
import app.theme.Icon
import app.theme.SemanticColors
import com.raltatia.feature.search.StringIds

@Composable
fun MultiDayDiscountBanner(rideshare: Boolean, onClick: () -> Unit = {}) {
    MultiDayDiscountContent(rideshare, onClick)
}

@Composable
private fun MultiDayDiscountContent(
    rideshare: Boolean,
    onClick: () -> Unit,
) {
    // SpaceBetween keeps the label at the start and pushes the close icon to the far end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 7.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = CenterVertically
    ) {
        when {
            !rideshare -> {
                Icon(DrawableIds.multiDayDiscount)
                bodyNormalEmphasized(
                    StringIds.multiDayDiscount,
                    color = SemanticColors.textPrimary,
                    modifier = Modifier.padding(start = 6.dp, end = 5.dp)
                )
            }

            rideshare -> {
                // Rideshare tints both icon and text with the brand primary color instead of the
                // default text color.
                Icon(DrawableIds.multiDayDiscountRideshare, tint = BrandColors.primary)
                bodyNormalEmphasized(
                    StringIds.rideshareMultiDayDiscount,
                    color = BrandColors.primary,
                    modifier = Modifier.padding(start = 6.dp, end = 5.dp)
                )
            }

            else -> {}
        }
        // Placed after the branch, so it appears in both styles.
        Icon(
            DrawableIds.close,
            modifier = Modifier
                .size(15.dp)
                .clickable(onClick = { onClick() }),
        )
    }
}
