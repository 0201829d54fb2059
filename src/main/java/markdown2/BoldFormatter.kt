/*
 * Turns Markdown bold markers into HTML b tags through replaceBetween, handling double-asterisk
 * spans first and then double-underscore spans, each taking the shortest text between a pair.
 */
package markdown2

import markdown.MarkdownFormatter.replaceBetween

internal object BoldFormatter {
    private val boldAsteriskPattern = "(\\*\\*)(.*?)(\\*\\*)".toRegex()
    private val boldUnderscorePattern = "(__)(.*?)(__)".toRegex()

    fun String.applyBold(): String =
        replaceBetween(
            boldAsteriskPattern,
            "<b>", "</b>",
        ).replaceBetween(
            boldUnderscorePattern,
            "<b>", "</b>",
        )
}
