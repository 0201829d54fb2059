/*
 * A clickable text span that runs a caller-supplied action when tapped and draws its text, without
 * an underline, in the color looked up from the given color resource.
 */
package app.common

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

class ActionClickableSpan(private val onClickAction: () -> Unit, private val context: Context, @ColorRes private val colorResId: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = ContextCompat.getColor(context, colorResId)
    }

    override fun onClick(widget: View) {
        this.onClickAction.invoke()
        // Redraws the tapped view after the action runs, so the span's drawing is refreshed.
        widget.invalidate()
    }
}
