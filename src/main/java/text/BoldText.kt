/*
 * Builds Compose AnnotatedStrings in two ways. One bolds every regex match of given string
 * resources inside another resource. The other joins TextValue parts, giving the Color parts their
 * colour.
 */
package text

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Build the string of [resId] with every match of the [boldList] strings in bold
 */
@Composable
fun boldAnnotatedStringResource(resId: Int, boldList: List<Int> = emptyList()): AnnotatedString {
    val ranges = mutableListOf<Pair<Int, Int>>()

    // Each bold entry is compiled as a regex, so its special characters act as pattern syntax.
    // Example: "Pay now" with bold "now" matches range 4..6, which is stored as (4, 7).
    boldList.forEach {
        val regex = Regex(stringResource(it))
        val regexMatches = regex.findAll(stringResource(resId), 0)
        // The end of a style range is exclusive
        regexMatches.forEach { match -> ranges.add(Pair(match.range.first, match.range.last + 1)) }
    }

    // The full text is appended before styles are added, so the stored offsets refer to it, and
    // overlapping matches just stack bold styles.
    return AnnotatedString.Builder().apply {
        append(stringResource(resId))
        ranges.forEach {
            addStyle(
                style = SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Normal),
                start = it.first,
                end = it.second
            )
        }
    }.toAnnotatedString()
}

fun boldAnnotatedString(data: List<TextValue>): AnnotatedString =
    AnnotatedString.Builder().apply {
        // Parts are appended in list order, and each colour applies only to its own part's span.
        data.forEach { textValue ->
            when (textValue) {
                is TextValue.None -> {
                    append(textValue.string)
                }
                is TextValue.Color -> {
                    withStyle(style = SpanStyle(color = textValue.color)) {
                        append(textValue.string)
                    }
                }
            }
        }
    }.toAnnotatedString()
