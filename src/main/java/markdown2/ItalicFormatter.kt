/*
 * Turns Markdown italic markers into HTML i tags through replaceBetween, applied in order to
 * single-asterisk spans, single-underscore spans, then double-underscore spans.
 */
package markdown2

import markdown.MarkdownFormatter.replaceBetween

internal object ItalicFormatter {
    private val italicAsteriskPattern = "(\\*)(.*?)(\\*)".toRegex()
    private val italicUnderscorePattern = "(_)(.*?)(_)".toRegex()
    /**
     * Unlike the other two patterns this one is greedy, so one match runs from the first to the
     * last double underscore.
     */
    private val italicDoubleUnderscorePattern = "(__)(.*)(__)".toRegex()

    fun String.applyItalic(): String =
        replaceBetween(
            italicAsteriskPattern,
            "<i>", "</i>",
        ).replaceBetween(
            italicUnderscorePattern,
            "<i>", "</i>",
        ).replaceBetween(
            italicDoubleUnderscorePattern,
            "<i>", "</i>",
        )
}
