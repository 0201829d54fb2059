/*
 * Pairs an illustration resource id with either one annotated text or several text rows.
 */
package signin

import androidx.compose.ui.text.AnnotatedString as TextDescription

/**
 * Being open lets each data class redeclare the id.
 */
internal sealed class TextIllustration(open val illustrationId: Int) {
    data class SingleText(
        override val illustrationId: Int,
        val description: TextDescription
    ) : TextIllustration(illustrationId)

    data class MultipleRowText(
        override val illustrationId: Int,
        val descriptions: List<TextDescription>
    ) : TextIllustration(illustrationId)
}
