/*
 * Pairs a text style with the text of a plan callout.
 */
package checkout.protection

import androidx.compose.ui.text.TextStyle

internal data class Callout(
    val style: TextStyle,
    val text: String,
)
