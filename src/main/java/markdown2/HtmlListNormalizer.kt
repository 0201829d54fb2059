package markdown2

internal object HtmlListNormalizer {
    /**
     * Merges adjacent unordered and ordered list entries that are only separated by a line break.
     */
    fun String.normalizeLists(): String =
        OrderedListFormatter.mergeAdjacentOrderedLists(
            UnorderedListFormatter.mergeAdjacentLists(this),
        )

    /**
     * Translates HTML list tags (case-insensitive, with any attributes) into intermediate placeholders.
     *
     * Input HTML:
     * ```html
     * <ul>
     *     <li>Item 1</li>
     *     <li>Item 2</li>
     * </ul>
     * <ol>
     *     <li>Numbered 1</li>
     *     <li>Numbered 2</li>
     * </ol>
     * ```
     *
     * Resulting placeholders:
     * ```text
     * <unordered>
     *     <listitem>Item 1</listitem>
     *     <listitem>Item 2</listitem>
     * </unordered>
     * <ordered>
     *     <listitem>Numbered 1</listitem>
     *     <listitem>Numbered 2</listitem>
     * </ordered>
     * ```
     */
    fun String.htmlListsToPlaceholders(): String =
        this
            // <ul> start tags are translated to <unordered>
            .replace(
                Regex("(?i)<ul[^>]*>"),
                "<unordered>",
            )
            // </ul> end tags are translated to </unordered>
            .replace(
                Regex("(?i)</ul>"),
                "</unordered>",
            )
            // <ol> start tags are translated to <ordered>
            .replace(
                Regex("(?i)<ol[^>]*>"),
                "<ordered>",
            )
            // </ol> end tags are translated to </ordered>
            .replace(
                Regex("(?i)</ol>"),
                "</ordered>",
            )
            // <li> start tags are translated to <listitem>
            .replace(
                Regex("(?i)<li[^>]*>"),
                "<listitem>",
            )
            // </li> end tags are translated to </listitem>
            .replace(
                Regex("(?i)</li>"),
                "</listitem>",
            )
}
