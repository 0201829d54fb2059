/*
 * Draws a hairline divider in the brand divider colour; as a LazyItemScope extension it can be
 * called only from lazy list item content.
 */
package app.autocomplete

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.BrandColors
import ui.theme.Dimens

@Composable
fun LazyItemScope.divider(modifier: Modifier = Modifier) {
    Divider(
        modifier = modifier,
        color = BrandColors.dividerColor,
        thickness = Dimens.instance.hairlineWidth
    )
}
