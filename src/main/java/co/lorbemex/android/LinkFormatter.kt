/*
 * Turns inline markup of the form {{url | title}} into display text: each markup is replaced by
 * its title, and when the URL looks like a web URL the title also gets a click handler, blue color
 * and underline. A plain StringBuilder mirrors the SpannableStringBuilder so markup can be found
 * by index while spans go on at the same positions. Clicking opens the browser and may first
 * record a tracking event.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.view.View

/**
 * The class that contains methods for parsing link markup text to SpannableStringBuilder.
 */
internal class LinkFormatter {
    companion object {
        /**
         * LinkParser holds no state, so one shared instance serves all callers.
         */
        @JvmField val instance: LinkParser = LinkParser()
    }
    class LinkParser {
        /**
         * Entry point for linkifying link markups.
         */
        fun linkify(text: String, context: Context, source: String?) : SpannableStringBuilder {
            val spannableText = SpannableStringBuilder(text)
            val ssb = StringBuilder(text)
            // Each pass handles the first markup and replaces it with its shorter title, so the
            // text shrinks and the loop ends. Example: in Hi {{u | Go}} the URL is u with
            // whitespace removed, the title is Go after trimming, the text becomes Hi Go and any
            // spans cover 3 to 5.
            while(hasLinkMarkup(ssb.toString())) {
                val firstOpeningBraceIndex = ssb.indexOf("{{")
                val firstPipeIndex = ssb.indexOf(" | ")
                val firstClosingBraceIndex = ssb.indexOf("}}")
                val linkUrl: String = ssb.substring(firstOpeningBraceIndex + 2, firstPipeIndex).filterNot { it.isWhitespace() }
                val titleForLink: String = ssb.substring(firstPipeIndex + 2, firstClosingBraceIndex).trim()

                // Replace markup text for just the title string
                ssb.replace(firstOpeningBraceIndex, firstClosingBraceIndex + 2, titleForLink)
                // Both buffers get the same edit so their indices stay aligned for the next pass;
                // a URL that fails the pattern check leaves the title as plain text.
                spannableText.replace(firstOpeningBraceIndex, firstClosingBraceIndex + 2, titleForLink)
                if (Patterns.WEB_URL.matcher(linkUrl).matches()) {
                    spannableText.setSpan(LinkClickSpan(linkUrl, source, context), firstOpeningBraceIndex, firstOpeningBraceIndex + titleForLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val blueColor = ForegroundColorSpan(Color.BLUE)
                    spannableText.setSpan(blueColor, firstOpeningBraceIndex, firstOpeningBraceIndex + titleForLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableText.setSpan(UnderlineSpan(), firstOpeningBraceIndex, firstOpeningBraceIndex + titleForLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return spannableText
        }

        /**
         * Looks only at the first occurrence of each token, so a stray }} before the first {{
         * makes this false even if well-formed markup follows.
         */
        fun hasLinkMarkup(text: String): Boolean {
            val firstOpeningBraceIndex = text.indexOf("{{")
            val firstClosingBraceIndex = text.indexOf("}}")
            val firstPipeIndex = text.indexOf(" | ")

            return firstOpeningBraceIndex != -1 && firstPipeIndex != -1 && firstClosingBraceIndex != -1 && firstOpeningBraceIndex < firstPipeIndex && firstPipeIndex < firstClosingBraceIndex
        }

        /**
         * The class that [ClickableSpan] for the link.
         * If the user clicks on the link, open the web page in the default browser.
         * [source] is sent with the link_clicked event.
         */
        private class LinkClickSpan : ClickableSpan {
            val url: String
            val source: String?
            val context: Context

            constructor(url: String, source: String?, context: Context) {
                this.url = url
                this.source = source
                this.context = context
            }

            override fun onClick(view: View) {
                val formattedUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    "http://$url"
                } else {
                    url
                }

                // The link_clicked event is sent only when a non-empty source was given.
                if (!source.isNullOrEmpty()) {
                    val callController = ServiceLocator.createCallController(context)
                    callController.trackSelectionEvent(
                        "link_clicked",
                        formattedUrl,
                        source,
                        "message")
                }

                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(formattedUrl))
                // NEW_TASK is required when the context is not an Activity.
                browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(browserIntent)
            }
        }
    }
}
