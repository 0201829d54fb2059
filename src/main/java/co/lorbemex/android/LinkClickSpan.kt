/*
 * Makes a span of text clickable. A tap may first record an analytics selection event, then starts
 * an activity for the link held in content. That activity is either an email intent addressed to
 * the label or a view intent for the label parsed as a URI.
 */
package co.lorbemex.android

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View

internal class LinkClickSpan(
    private val analyticsLabel: String?,
    private val analyticsSource: String,
    private val content: PageState
) :
    ClickableSpan() {

    override fun onClick(v: View) {
        val context = v.context
        // Tracking is skipped when analyticsLabel is null or empty, and the link still opens.
        if (!TextUtils.isEmpty(analyticsLabel)) {
            ServiceLocator.createCallController(context)
                .trackSelectionEvent(
                    "link_clicked",
                    analyticsSource, analyticsLabel, "message"
                )
        }

        val text = content.label
        // Type 2 links are e-mail addresses, everything else is opened as a URL
        val intent = if (content.count == 2) {
            Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", text, null)
            )
                .also {
                    it.putExtra(Intent.EXTRA_TEXT, "")
                }
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(text))
        }
        context.startActivity(intent)
    }

}
