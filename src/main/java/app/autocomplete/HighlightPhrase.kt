package app.autocomplete

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.material.Text
import app.theme.SemanticColors
import text.buildStyledText

@Composable
fun HighlightedPhraseText(
    text: String,
    phraseToHighlight: String,
    textStyle: TextStyle,
    color: Color = Color.Unspecified,
    highlightSpanStyle: SpanStyle = textStyle.toSpanStyle().copy(color = SemanticColors.linkColor),
    onHighlightClick: () -> Unit
) {
    // Try to see if the input text has bold html elements, written as <b>some text</b>
    val split = text.split("<b>", "</b>")
    // Exactly three pieces means one <b>…</b> pair, e.g. "<b>Note</b> tap" gives ["", "Note", "
    // tap"]; piece 0 is shown before it, piece 1 in bold and piece 2 is searched for the phrase.
    val boldedPhraseToHighlight = if (split.size == 3) split[1].buildStyledText(textStyle.copy(color = color)) else null
    val regularPhraseToHighlight = if (split.size < 3) text else split[2]
    // splitting the text to see a phrase that needs to be highlighted
    val splitPhrase = regularPhraseToHighlight.split(phraseToHighlight).let {
        // The phrase must occur exactly once; zero or several matches fall back to plain Text.
        if (it.size == 2) it else null
    }
    // building the Text accordingly, highlighting the phrase
    if (splitPhrase != null) {
        val annotatedString = buildAnnotatedString {
            val spanStyle = textStyle.toSpanStyle().copy(color = color)
            // building bold text, if we have it, after the text before it
            if (boldedPhraseToHighlight != null) {
                withStyle(spanStyle) { append(split[0]) }
                append(boldedPhraseToHighlight)
            }
            withStyle(spanStyle) { append(splitPhrase[0]) }
            // The empty-tag annotation marks only the highlighted phrase, so taps elsewhere find
            // no annotation and are ignored.
            pushStringAnnotation(tag = "", annotation = "")
            withStyle(highlightSpanStyle) {
                append(phraseToHighlight)
            }
            // Closes the annotation so the trailing text is not clickable.
            pop()
            withStyle(spanStyle) { append(splitPhrase[1]) }
        }
        ClickableText(
            text = annotatedString,
            onClick = { offset ->
                annotatedString.getStringAnnotations(offset, offset)
                    .firstOrNull()?.let {
                        onHighlightClick()
                    }
            },
        )
    } else {
        // The raw text is shown unchanged, so any <b> tags appear literally.
        Text(
            text = text,
            color = color,
            style = textStyle
        )
    }
}
