/*
 * Adds an empty gap of a fixed width; as a RowScope extension it can only be called from inside
 * Row content.
 */
package app.autocomplete

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun RowScope.horizontalSpacer(width: Dp) {
    Spacer(Modifier.width(width))
}
