package markdown2

import markdown.MarkdownFormatter.replaceBetween

internal object UnorderedListFormatter {
    /**
     * Search for an entry starting at the line beginning (or doc beginning) with "* "
     */
    private val unorderedBulletPattern = "((\n|^)\\* )(.*)".toRegex()

    /**
     * Search for an entry starting at the line beginning (or doc beginning) with "- "
     */
    private val unorderedDashPattern = "((\n|^)- )(.*)".toRegex()

    /**
     * Search for a single marked unordered list entry (<unordered>...</unordered>).
     */
    private val unorderedBlockPattern = "<unordered>.*?</unordered>".toRegex()

    fun String.toHtmlLists(): String {
        /**
         *  Entries must already be marked with <unordered> tags.
         *
         *  Each marked entry is placed between `<ul>` and `</ul>`, then:
         * `<unordered>` => `<li>`
         * `</unordered>` => `</li>`
         */
        return this.replaceBetween(
            unorderedBlockPattern,
            "<ul>",
            "</ul>",
            0,
        )
            .replace(
                "<unordered>",
                "<li>",
            )
            .replace(
                "</unordered>",
                "</li>",
            )
            // If two lists are adjacent (and have no element in between) replace them
            // with one list.
            .replace(
                "</ul><ul>",
                "",
            )
    }

    /**
     * Marks list items starting with `* ` or `- ` with <unordered>...</unordered>.
     */
    fun String.markBulletItems(): String =
        replaceBetween(
            unorderedBulletPattern,
            "<unordered>", "</unordered>",
            3,
        ).replaceBetween(
            unorderedDashPattern,
            "<unordered>", "</unordered>",
            3,
        )

    /**
     * Merges adjacent unordered list entries by removing the line break between them.
     */
    fun mergeAdjacentLists(input: String): String = input.replace("</unordered><br/><unordered>", "</unordered><unordered>")
}
