/*
 * Immutable foreground and background Color pair with value equality: two pairs are equal only
 * when both colors match.
 */
package daterangepicker

import androidx.compose.ui.graphics.Color

class ColorPair(val foreground: Color, val background: Color) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ColorPair

    if (foreground != other.foreground) return false
    if (background != other.background) return false

    return true
  }

  override fun hashCode(): Int {
    var result = foreground.hashCode()
    // Standard 31-multiplier mix, so swapped colors usually hash differently.
    result = 31 * result + background.hashCode()
    return result
  }

  override fun toString(): String {
    return "ColorPair(foreground=$foreground, background=$background)"
  }
}
