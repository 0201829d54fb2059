package text

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Build a bold [AnnotatedString] from a String and an optional
 * [TextStyle]
 *
 * @receiver the String
 * @param textStyle the TextStyle
 */
fun String.buildStyledText(textStyle: TextStyle?): AnnotatedString {
    // Other attributes of textStyle are kept, but the weight is always forced to bold.
    val spanStyle = if (textStyle != null) {
        textStyle.toSpanStyle().copy(
            fontWeight = FontWeight.Bold
        )
    } else {
        SpanStyle(fontWeight = FontWeight.Bold)
    }
    return AnnotatedString.Builder().apply {
        withStyle(spanStyle) {
            append(this@buildStyledText)
        }
    }.toAnnotatedString()
}

/**
 * Build an [AnnotatedString] from a String in which bold text is
 * defined by being enclosed by <b> and </b>
 *
 * @receiver the String
 */
fun String.buildBoldText(): AnnotatedString {
    // "a <b>b</b> c" splits to ["a ", "b", " c"]. A leading tag yields an empty first part, so odd
    // indices stay bold. An unbalanced or nested tag shifts the parity.
    val parts = split("<b>", "</b>")
    val ss = AnnotatedString.Builder().apply {
        for (i in parts.indices)
            if (i % 2 == 0) { // Even entries are regular
                this.append(parts[i])
            } else { // Odd entries are bold
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(parts[i])
                }
            }
    }.toAnnotatedString()
    return ss
}
