/*
 * Converts dp to pixels with the display density, and renders Markdown as a Spanned with plain
 * URLs turned into links.
 */
package app.ext

import android.content.Context
import android.text.Spanned
import android.util.TypedValue
import io.noties.markwon.Markwon
import io.noties.markwon.linkify.LinkifyPlugin

fun Context.dpToPx(dp: Float) = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP,
  dp,
  resources.displayMetrics
)

/**
 * A new Markwon instance is built on every call.
 */
fun Context.markdownToSpanned(text: String): Spanned =
  Markwon.builder(this)
    .usePlugin(LinkifyPlugin.create())
    .build()
    .toMarkdown(text)
