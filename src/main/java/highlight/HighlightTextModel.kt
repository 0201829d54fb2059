package highlight

/**
 * @param text: the text to be highlighted
 * @param highlightTextId: the position of which part of the text should be highlighted.
 * @constructor a model of text to be highlighted
 */
data class HighlightTextModel(val text: String, val highlightTextId: Int) {
    companion object {
        /**
         * highlightTextId value meaning no part is highlighted.
         */
        const val NO_HIGHLIGHT = 0
    }
}
