package markdown

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The support chat shows agent messages written in markdown through MarkdownFormatter:
 * emphasis, links and lists become the HTML tags and list placeholders the chat text view reads.
 */
class MarkdownFormatterTest {
    @Test
    fun emphasisAndLinksBecomeHtml() {
        assertEquals(
            "<b>Hi</b> <i>there</i>, <u>see</u> <a href=\"https://help.example/a\">Help</a>",
            MarkdownFormatter.render("**Hi** *there*, --see-- [Help](https://help.example/a)")
        )
        // Two spans on a line stay two spans.
        assertEquals(
            "<i>a</i> or <i>b</i>, <i>c</i> or <i>d</i>",
            MarkdownFormatter.render("*a* or *b*, _c_ or _d_")
        )
        // A bare address becomes a link of its own.
        assertEquals(
            "Go to <a href=\"https://help.example.com/b\">https://help.example.com/b</a><br/>now",
            MarkdownFormatter.render("Go to https://help.example.com/b\nnow")
        )
    }

    @Test
    fun listItemsBecomeListPlaceholders() {
        assertEquals(
            "<unordered><listitem>one</listitem><listitem>two</listitem></unordered>",
            MarkdownFormatter.render("* one\n- two")
        )
        assertEquals(
            "<ordered><listitem>first</listitem><listitem>second</listitem></ordered>",
            MarkdownFormatter.render("1. first\n2. second")
        )
    }
}
