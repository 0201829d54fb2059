/*
 * Converts Markdown links of the form [title](url) into HTML anchors, then wraps the remaining
 * bare http or https URLs in anchors with underscores, asterisks and dashes escaped. The second
 * pass runs over the output of the first, so each explicit link URL is recorded in order to skip
 * it then.
 */
package markdown2

internal object LinkFormatter {
    private val linkPattern = "\\[(.*?)]\\((.*?)\\)".toRegex()

    private val bareUrlPattern = Regex("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&/=]*)")

    /**
     * Escapes `_`, `*` and `-` in a URL as HTML entities.
     */
    private fun escapeMarkdown(input: String): String {
        return input.replace("_", "&#95;")
            .replace("*", "&#42;")
            .replace("-", "&#45;")
    }

    fun String.convertLinks(): String {
        val links = mutableListOf<String?>()
        var tempResult = linkPattern.replace(this) { match ->
            val groupValues = match.groups
            val title = groupValues[1]?.value
            val url = groupValues[2]?.value

            // remember all string based links which are added explicitly (not as bare URL)
            links.add(url)

            "<a href=\"$url\">$title</a>"
        }
        tempResult = bareUrlPattern.replace(tempResult) { match ->
            val bareUrl = match.value
            if (links.contains(bareUrl)) {
                bareUrl
            } else {
                val escapedMarkdown = escapeMarkdown(bareUrl)
                "<a href=\"$escapedMarkdown\">$escapedMarkdown</a>"
            }
        }
        return tempResult
    }
}
