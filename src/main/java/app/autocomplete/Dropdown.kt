package app.autocomplete

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode

/**
 * Animate the switching between a collapsed and expanded state of some dropdown based on an
 * [isExpanded] condition.
 *
 * @param collapsed the Composable to show when [isExpanded] is `false`.
 * @param expanded the Composable to show when [isExpanded] is `true`.
 * @param isExpanded Controls which state to transition to, defaults to `false` (collapsed).
 */
@Composable
fun Dropdown(
    collapsed: @Composable () -> Unit,
    expanded: @Composable () -> Unit,
    isExpanded: Boolean = false
) {
    // In inspection mode the current state is shown directly, without animation.
    if (LocalInspectionMode.current) {
        if (isExpanded) expanded() else collapsed()
    } else {
        // Both branches are siblings, so during a switch the outgoing one fades out while the
        // incoming one enters, and both take up layout space until the exit ends.
        AnimatedVisibility(
            visible = !isExpanded,
            enter = fadeIn(),
            exit = fadeOut()
        ) { collapsed() }
        // Only the expanded content resizes vertically. The collapsed content just fades.
        AnimatedVisibility(
            visible = isExpanded,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) { expanded() }
    }
}
