/*
 * Turns Markdown double-dash spans into HTML u tags, taking the shortest text between each pair of
 * -- markers.
 */
package markdown2

import markdown.MarkdownFormatter.replaceBetween

internal object UnderlineFormatter {

    private val underlinePattern = "(--)(.*?)(--)".toRegex()

    fun String.applyUnderline(): String =
        replaceBetween(
            underlinePattern,
            "<u>", "</u>",
        )
}
