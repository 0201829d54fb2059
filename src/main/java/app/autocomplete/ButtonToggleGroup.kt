/*
 * Draws a horizontal row of equal-width, single-line text segments that act as a single-choice
 * toggle, and reports taps by index. The selected index lives in local remembered state seeded
 * from initialSelectedIndex. A tap updates that state first and then calls onOptionSelect, so the
 * highlight redraws without the caller doing anything. Each segment's shape comes from its
 * position, and that same shape is used both to clip the segment and to outline its border.
 */
package app.autocomplete

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.theme.Typography
import app.theme.AccentColor
import app.theme.BrandColors

@Composable
fun ButtonToggleGroup(
    options: List<String>,
    onOptionSelect: (Int) -> Unit,
    spacing: Dp = 8.dp,
    initialSelectedIndex: Int = 0,
    modifier: Modifier = Modifier
) {
    // Nothing is passed as a key to remember, so initialSelectedIndex is read only on first
    // composition, and later values of that argument do not move the selection.
    var selectedIndex by remember { mutableStateOf(initialSelectedIndex) }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
    ) {
        options.forEachIndexed { index, option ->

            // Only the outer ends of the group get rounded corners
            val shapeStart = if (index == 0) {
                // The corner radius reuses the spacing value, so the default 8.dp gives 8dp
                // rounding on the leading end of the first segment.
                RoundedCornerShape(
                    topStart = spacing,
                    bottomStart = spacing
                )
            } else if (index == options.size - 1) {
                RoundedCornerShape(
                    topEnd = spacing,
                    bottomEnd = spacing
                )
            } else {
                // Middle segments get no shape, so they are not clipped and their border falls
                // back to RectangleShape.
                null
            }

            Text(
                text = option,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = Typography.labelLargeAccent,
                modifier = Modifier
                    .run {
                        // Clipping comes before the background so that the accent fill stays
                        // inside the rounded corners of the end segments; a segment with no shape
                        // keeps the modifier unchanged.
                        val composeModifier = shapeStart
                        if (composeModifier != null) {
                            clip(composeModifier)
                        } else {
                            this
                        }
                    }
                    .weight(1f)
                    .height(44.dp)
                    .clickable {
                        // State is set before the callback, so the new highlight shows even if the
                        // callback ignores the index.
                        selectedIndex = index
                        onOptionSelect(index)
                    }
                    .border(
                        width = (if (selectedIndex == index) 2 else 1).dp,
                        color = if (selectedIndex == index) Color.Black else BrandColors.border,
                        shape = shapeStart ?: RectangleShape,
                    )
                    .background(color = if (selectedIndex == index) AccentColor else Color.White)
                    .wrapContentHeight(),
                color = if (selectedIndex == index) Color.Black else BrandColors.text,
            )
        }
    }
}
