/*
 * Holds one opaque light-gray colour shared across the app's theme code.
 */
package app.theme

import androidx.compose.ui.graphics.Color

val AccentColor = Color(0xFFF1F1F1)
