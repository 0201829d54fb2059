/*
 * Adds a click handler that shows no ripple or other press indication, because indication is null.
 * The interaction source defaults to one remembered across recompositions, and a caller can pass
 * its own to observe presses.
 */
package app.autocomplete

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

@Composable
fun Modifier.clickableWithoutRipple(
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onClick: () -> Unit,
): Modifier = composed {
    clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
}
