/*
 * Fixed dp values stored as plain properties. instance returns the object itself, which gives
 * callers a value handle to it.
 */
package ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Spacing and sizes shared by the Compose screens. */
object Dimens {
    val instance: Dimens get() = this

    val screenPadding: Dp = 24.dp
    val contentPadding: Dp = 16.dp
    val horizontalPadding: Dp = 16.dp
    val verticalPadding: Dp = 12.dp
    val topPadding: Dp = 16.dp
    val sectionSpacing: Dp = 24.dp
    val sectionBottomPadding: Dp = 24.dp
    val largeSpacing: Dp = 8.dp
    val elevation: Dp = 4.dp
    val hairlineWidth: Dp = 1.dp
}
