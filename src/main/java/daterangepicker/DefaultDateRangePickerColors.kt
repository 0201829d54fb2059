/*
 * Maps each DateSelectionState of a calendar day cell to a background and a content colour from
 * the palette given to the constructor. Each colour is wrapped in rememberUpdatedState, so callers
 * get State that follows the latest boxState passed in. Every branch of both when expressions is
 * listed, so a new DateSelectionState case must be added to each.
 */
package daterangepicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

class DefaultDateRangePickerColors(
    private val contrast: Color,
    private val end: Color,
    private val defaultBackground: Color,
    private val selectedBackground: Color,
    private val rangeBackground: Color,
    private val defaultText: Color,
    private val selectedText: Color,
    private val highlight: ColorPair,
) : DateRangePickerColors {
    @Composable
    override fun backgroundColor(boxState: DateSelectionState): State<Color> =
        rememberUpdatedState(
            when (boxState) {
                // Disabled days take both of their colours from the highlight pair.
                DateSelectionState.Disabled -> highlight.background
                DateSelectionState.RangeEnd -> defaultBackground
                DateSelectionState.RangeStart -> defaultBackground
                is DateSelectionState.InRange -> rangeBackground
                DateSelectionState.SingleDay -> defaultBackground
                DateSelectionState.None -> selectedBackground
            }
        )


    @Composable
    override fun contentColor(boxState: DateSelectionState): State<Color> =
        rememberUpdatedState(
            when (boxState) {
                DateSelectionState.Disabled -> highlight.foreground
                DateSelectionState.RangeEnd -> defaultText
                DateSelectionState.RangeStart -> defaultText
                is DateSelectionState.InRange -> selectedText
                DateSelectionState.SingleDay -> defaultText
                DateSelectionState.None -> selectedText
            }
        )


}
