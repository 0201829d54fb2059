/*
 * Shows a list of text pieces as one clickable run in which some pieces act as links.
 * createAnnotatedString joins the pieces and marks each piece that has both a tag and an
 * annotation with that tag and the link colour. On a tap, LinkText looks up annotations under each
 * piece's tag at the tapped offset, then either opens the annotation as a URI or passes it to that
 * piece's onClick.
 */
package app.autocomplete

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.model.LinkTextModel
import app.theme.SemanticColors
import ui.theme.Typography

@Composable
fun LinkText(
    items: List<LinkTextModel>,
    modifier: Modifier = Modifier,
    openInBrowser: Boolean = true,
    textStyle: TextStyle = Typography.instance.labelLarge
) {

    val uriHandler = LocalUriHandler.current

    val annotatedText = createAnnotatedString(items)

    ClickableText(
        text = annotatedText,
        modifier = modifier,
        style = textStyle,
        onClick = { position ->
            items.forEach { linkText ->

                if (linkText.tag != null && linkText.annotation != null) {

                    // A zero-length range at the tapped offset returns the annotations covering
                    // that character, so taps on plain pieces match nothing.
                    annotatedText
                        .getStringAnnotations(linkText.tag, position, position)
                        .firstOrNull()?.let {

                            if (openInBrowser) {
                                uriHandler.openUri(it.item)
                            } else {
                                linkText.onClick?.invoke(it.item)
                            }
                        }
                }
            }
        }
    )
}

@Composable
private fun createAnnotatedString(items: List<LinkTextModel>): AnnotatedString {

    return buildAnnotatedString {

        items.forEach { linkText ->

            if (linkText.tag == null || linkText.annotation == null) {

                append(stringResource(linkText.textId))
            } else {

                // Pushing before the append and popping after it makes the annotation span exactly
                // this piece's text; without the pop, every later piece would carry the tag too.
                pushStringAnnotation(tag = linkText.tag, annotation = linkText.annotation)

                withStyle(style = SpanStyle(color = SemanticColors.linkColor)) {

                    append(stringResource(linkText.textId))
                }

                pop()
            }
        }
    }
}
