/*
 * Text parts for boldAnnotatedString, either plain or drawn in a given colour.
 */
package text

sealed class TextValue(open val string: String) {
    data class None(override val string: String) : TextValue(string)
    data class Color(override val string: String, val color: androidx.compose.ui.graphics.Color) : TextValue(string)
}
