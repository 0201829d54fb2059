/*
 * A clickable text span that records an optional analytics event and then opens its URI with an
 * ACTION_VIEW intent, drawing its text in the brand purple color without an underline.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager

class LinkClickableSpan(private val context: Context, private val uri: Uri, private val analyticsManager: AnalyticsManager? = null, private val clickEvent: AnalyticsEvent? = null) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The event is recorded only when both the event and the manager were supplied.
        clickEvent?.let {
            analyticsManager?.recordEvent(it)
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.color = ContextCompat.getColor(context, R.color.brand_purple_base)
        paint.isUnderlineText = false
    }
}
