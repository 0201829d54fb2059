package utils

import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import androidx.annotation.StringRes

/**
 * The content text with the action text as a link to [uri]: where the content already holds the
 * action text, that part becomes the link; otherwise the action is appended after a space.
 */
fun Context.buildLinkText(@StringRes contentResId: Int, @StringRes actionResId: Int, uri: Uri): CharSequence {
    val content = getString(contentResId)
    val action = getString(actionResId)
    val text = SpannableStringBuilder(content)
    var start = content.indexOf(action)
    if (start < 0) {
        text.append(' ')
        start = text.length
        text.append(action)
    }
    text.setSpan(URLSpan(uri.toString()), start, start + action.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}
