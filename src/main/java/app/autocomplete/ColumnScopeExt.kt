/*
 * Small ColumnScope helpers for vertical layout: spacer inserts an empty gap of a fixed height,
 * and divider draws a rule in the brand divider color at the theme's hairline thickness.
 */
package app.autocomplete

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.theme.BrandColors
import ui.theme.Dimens

@Composable
fun ColumnScope.spacer(
    height: Dp,
) = Spacer(Modifier.height(height))

@Composable
fun ColumnScope.divider(
    modifier: Modifier = Modifier,
) = Divider(
    modifier = modifier,
    color = BrandColors.divider,
    thickness = Dimens.hairlineWidth,
)
