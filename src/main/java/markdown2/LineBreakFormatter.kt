package markdown2

internal object LineBreakFormatter {
    /**
     *   Convert all "\n" to "<br/>"
     */
    fun String.convertNewlines(): String = replace("\n", "<br/>")
}
