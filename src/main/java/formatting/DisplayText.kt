package formatting

import android.content.Context
import androidx.core.text.HtmlCompat

/** The display form of a server text that may carry HTML markup (links, bold): its styled text. */
fun toDisplayText(context: Context, text: String): CharSequence =
    HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
