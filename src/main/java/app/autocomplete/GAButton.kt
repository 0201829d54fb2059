/*
 * Draws a full-width, 48dp-high rounded button in the app's semantic colour. Its label is white
 * when enabled and a muted brand colour when disabled. The caller's modifier is chained after the
 * built-in padding, height and width, and clicks go straight to onClick.
 */
package app.autocomplete

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.BrandColors
import app.theme.SemanticColors
import ui.theme.Dimens

@Composable
fun GAButton(
    text: String,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)
) {
    val textColor = when (enabled) {
        true -> Color.White
        false -> BrandColors.colorC
    }

    val shape = RoundedCornerShape(8.dp)
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = SemanticColors.colorA,
        disabledBackgroundColor = BrandColors.colorF
    )

    // Padding comes first, so the 48dp height applies inside it, and the button's total height is
    // 48dp plus twice the vertical content padding.
    val mergedModifier = Modifier
        .padding(horizontal = Dimens.screenPadding, vertical = Dimens.contentPadding)
        .height(48.dp)
        .fillMaxWidth()
        .then(modifier)

    Button(
        onClick = onClick,
        modifier = mergedModifier,
        enabled = enabled,
        colors = buttonColors,
        shape = shape
    ) {
        Text(text = text, color = textColor)
    }
}
