package app.checkout.screens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private object TermsDialogDimens {
    /**
     * expandedHeight derives from this, so 132 dp gives 198 dp expanded.
     */
    val baseHeight: Dp = 132.dp
    // One and a half times the base height
    val expandedHeight: Dp = baseHeight * 1.5f
}
