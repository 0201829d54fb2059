package cx.ujet.android.markdown.widgets

import android.content.Context
import android.text.Editable
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import org.xml.sax.XMLReader

/**
 * A text view for chat messages rendered from markdown: HTML with list placeholders
 * (<unordered>, <ordered>, <listitem>) that become bulleted and numbered lines.
 */
class MarkdownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setHtml(html: String) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null, ListTagHandler())
    }

    private class ListTagHandler : Html.TagHandler {
        // One entry per open list: -1 for a bulleted list, else the last number used.
        private val lists = ArrayList<Int>()

        override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            when (tag.lowercase()) {
                "unordered" -> if (opening) lists.add(-1) else lists.removeLastOrNull()
                "ordered" -> if (opening) lists.add(0) else lists.removeLastOrNull()
                "listitem" -> if (opening) {
                    if (output.isNotEmpty() && output.last() != '\n') output.append('\n')
                    val index = lists.lastIndex
                    if (index >= 0 && lists[index] >= 0) {
                        lists[index] = lists[index] + 1
                        output.append("${lists[index]}. ")
                    } else {
                        output.append("\u2022 ")
                    }
                } else {
                    output.append('\n')
                }
            }
        }
    }
}
