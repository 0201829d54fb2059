/*
 * Sets TextView text, either with one substring turned into a coloured clickable span or from a
 * formatted string resource.
 */
package app.ext

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.common.ActionClickableSpan
import com.raltatia.android.R

fun TextView.linkifyText(
    contentString: String,
    linkText: String?,
    @ColorRes color: Int = R.color.brand_purple_base,
    onClick: () -> Unit
) {
    // Null or blank link text leaves plain, non-clickable text and installs no movement method.
    if (linkText.isNullOrBlank()) {
        isClickable = false
        text = contentString
        return
    }

    // Clickable spans only receive taps when LinkMovementMethod is set.
    movementMethod = LinkMovementMethod.getInstance()
    isClickable = true

    // Only the first occurrence of linkText is linked: for "Read terms" with "terms", the span
    // covers 5 to 10.
    val start = contentString.indexOf(linkText)
    val end = start + linkText.length

    text = SpannableString(contentString).apply {
        setSpan(ActionClickableSpan(onClick, context, color), start, end, 0)
    }
}

/**
 * The arguments fill the resource's format placeholders in order.
 */
fun TextView.setFormattedText(@StringRes resId: Int, vararg formatArgs: Any) {
    text = context.resources.getString(resId, *formatArgs)
}
