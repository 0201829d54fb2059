package markdown2

import markdown.MarkdownFormatter.replaceBetween

internal object OrderedListFormatter {
    /**
     * Search for an entry starting at the line beginning (or document beginning) with a number
     * followed by ". "
     */
    private val orderedBulletPattern = "((\n|^)[0-9]+\\. )(.*)".toRegex()

    /**
     * Search for a single marked ordered list entry (<ordered>...</ordered>).
     */
    private val orderedBlockPattern = "<ordered>.*?</ordered>".toRegex()

    fun String.toHtmlOrderedLists(): String {
        /**
         *  Entries must already be marked with <ordered> tags.
         *
         *  Each marked entry is placed between `<ol>` and `</ol>`, then:
         * `<ordered>` => `<li>`
         * `</ordered>` => `</li>`
         */

        return this.replaceBetween(
            orderedBlockPattern,
            "<ol>",
            "</ol>",
            0,
        )
            .replace(
                "<ordered>",
                "<li>",
            )
            .replace(
                "</ordered>",
                "</li>",
            )
            // If two lists are adjacent (and have no element in between) replace them
            // with one list.
            .replace(
                "</ol><ol>",
                "",
            )
    }

    /**
     * Marks list items starting with a number followed by ". " with <ordered>...</ordered>.
     */
    fun String.markOrderedItems(): String =
        replaceBetween(
            orderedBulletPattern,
            "<ordered>", "</ordered>",
            3,
        )

    /**
     * Merges adjacent ordered list entries by removing the line break between them.
     */
    fun mergeAdjacentOrderedLists(input: String): String = input.replace("</ordered><br/><ordered>", "</ordered><ordered>")
}
