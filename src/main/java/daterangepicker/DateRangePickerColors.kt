package daterangepicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Supplies date item colours for each selection state, as State values read during composition.
 */
interface DateRangePickerColors {

    /**
     * Represents the background color for a date item in a date picker
     */
    @Composable
    fun backgroundColor(
        dateSelectionState: DateSelectionState
    ): State<Color>

    /**
     * Represents the content color for a date item in a date picker
     */
    @Composable
    fun contentColor(
        dateSelectionState: DateSelectionState
    ): State<Color>
}
