/*
 * Builds the picker's default DateRangePickerColors. The defaults come from the current
 * MaterialTheme, so colors must be called during composition.
 */
package daterangepicker

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.BrandColors

object DateRangePickerDefaults {

    /**
     * Only the six parameters can be overridden. The highlight colour and the DateItemColors pair
     * are always fixed brand values, passed in by position.
     */
    @Composable
    fun colors(
        defaultBackground: Color = MaterialTheme.colors.primary,
        selectedBackground: Color = MaterialTheme.colors.onPrimary,
        selectionColor: Color = MaterialTheme.colors.primary,
        selectedText: Color = Color.Transparent,
        disabledText: Color = MaterialTheme.colors.onPrimary,
        defaultContent: Color = MaterialTheme.colors.onSurface,
    ): DateRangePickerColors = DefaultDateRangePickerColors(
        defaultBackground,
        selectedBackground,
        selectionColor,
        selectedText,
        BrandColors.highlight,
        disabledText,
        defaultContent,
        DateItemColors(BrandColors.disabled, Color.Transparent),
    )
}
