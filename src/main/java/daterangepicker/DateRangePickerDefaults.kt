package daterangepicker

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.BrandColors

object DateRangePickerDefaults {

    /**
     * Arguments pass positionally. BrandColors.highlight sits fifth, and the final DateItemColors
     * pair is fixed, so callers cannot override either through these parameters.
     */
    @Composable
    fun colors(
        defaultBackground: Color = MaterialTheme.colors.j(),
        selectedBackground: Color = MaterialTheme.colors.g(),
        defaultText: Color = MaterialTheme.colors.j(),
        selectedText: Color = Color.Companion.g(),
        disabledText: Color = MaterialTheme.colors.g(),
        defaultContent: Color = MaterialTheme.colors.e(),
    ): DateRangePickerColors = DefaultDateRangePickerColors(
        defaultBackground,
        selectedBackground,
        defaultText,
        selectedText,
        BrandColors.highlight,
        disabledText,
        defaultContent,
        DateItemColors(BrandColors.disabled, Color.Companion.g()),
    )
}
