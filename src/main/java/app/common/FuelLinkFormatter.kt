package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.raltatia.android.R

/**
 * Turns the part of a message that names a policy page (the "clickable content", e.g. "fuel
 * policy") into a link that opens the page. The text view showing the result needs a
 * LinkMovementMethod for the link to react to taps. When the message doesn't contain the
 * clickable content, it is returned as plain text.
 */
object FuelLinkFormatter {

    fun format(
        context: Context,
        @StringRes messageId: Int,
        @StringRes clickableContentId: Int,
        uri: Uri,
    ): CharSequence = format(context, context.getString(messageId), clickableContentId, uri.toString())

    fun format(
        context: Context,
        message: String,
        @StringRes clickableContentId: Int,
        url: String,
    ): CharSequence = linkify(context, message, clickableContentId, url)

    /** Each link's text (urlStringId) found in the message becomes a link to its url (uri); both are string ids. */
    fun format(context: Context, @StringRes messageId: Int, links: Array<SpanLink>): CharSequence {
        val message = context.getString(messageId)
        val text = SpannableString(message)
        for (link in links) {
            val clickable = context.getString(link.urlStringId)
            val start = message.indexOf(clickable)
            if (clickable.isEmpty() || start < 0) continue
            text.setSpan(PolicyLinkSpan(context, Uri.parse(context.getString(link.uri))), start, start + clickable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    fun linkify(
        context: Context,
        description: String,
        @StringRes spanId: Int,
        link: String,
    ): CharSequence {
        val clickable = context.getString(spanId)
        val start = description.indexOf(clickable)
        if (clickable.isEmpty() || start < 0) return description
        return SpannableString(description).apply {
            setSpan(PolicyLinkSpan(context, Uri.parse(link)), start, start + clickable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Opens the page with ACTION_VIEW; drawn in the brand colour without an underline. */
    private class PolicyLinkSpan(private val context: Context, private val uri: Uri) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (widget.context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            widget.context.startActivity(intent)
        }

        override fun updateDrawState(paint: TextPaint) {
            super.updateDrawState(paint)
            paint.color = ContextCompat.getColor(context, R.color.brand_purple_base)
            paint.isUnderlineText = false
        }
    }
}
