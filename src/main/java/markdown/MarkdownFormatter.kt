/*
 * Turns a markdown string into HTML by running a fixed chain of formatter extensions, where each
 * step works on the previous step's output. List items are marked early and only turned into HTML
 * lists after line breaks are converted and lists normalized.
 */
package markdown

import markdown2.BoldFormatter
import markdown2.HtmlListNormalizer
import markdown2.ItalicFormatter
import markdown2.LineBreakFormatter
import markdown2.LinkFormatter
import markdown2.OrderedListFormatter
import markdown2.UnderlineFormatter
import markdown2.UnorderedListFormatter

@Suppress("UNUSED_PARAMETER")
object MarkdownFormatter {
  /**
   * Each match is replaced by open, the chosen group's text and close; for example, with group 2
   * capturing "a" in "**a**", the result is openReplacement + "a" + closeReplacement.
   */
  fun String.replaceBetween(
    needle: Regex,
    openReplacement: String,
    closeReplacement: String,
    captureGroup: Int = 2
  ): String = this.replace(needle) {
    val capture = it.groups[captureGroup]?.value
    openReplacement + capture + closeReplacement
  }

  /**
   * Changing the order of these calls changes the output, since later steps see markup produced by
   * earlier ones.
   */
  fun render(markdown : String) : String {
    try {
      var html = markdown

      html = with(LinkFormatter) { html.convertLinks() }
      html = with(BoldFormatter) { html.applyBold() }
      html = with(OrderedListFormatter) { html.markOrderedItems() }
      html = with(UnderlineFormatter) { html.applyUnderline() }
      html = with(ItalicFormatter) { html.applyItalic() }
      html = with(UnorderedListFormatter) { html.markBulletItems() }
      html = with(LineBreakFormatter) { html.convertNewlines() }
      html = with(HtmlListNormalizer) { html.normalizeLists() }
      html = with(UnorderedListFormatter) { html.toHtmlLists() }
      html = with(OrderedListFormatter) { html.toHtmlOrderedLists() }
      html = with(HtmlListNormalizer) { html.htmlListsToPlaceholders() }
      return html
    } catch (e : Exception) {
      e.printStackTrace()
      return markdown
    }
  }

}
