/*
 * Shows a string in Compose by hosting a platform TextView through AndroidView and copying the
 * Compose text settings onto it. The factory creates the view once, and the update block reapplies
 * every setting on each update. Explicit arguments take precedence over the matching values in
 * style. Two extension functions turn FontFamily and TextAlign into the integer codes that the
 * view calls take.
 */
package app.autocomplete

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.widget.TextView
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import app.carcard.TextFontIds

@Composable
fun CoreText(text: String,
             modifier: Modifier = Modifier,
             fontSize: TextUnit = TextUnit.Unspecified,
             fontResId: Int? = null,
             color: Color = Color.Unspecified,
             letterSpacing: TextUnit = TextUnit.Unspecified,
             textDecoration: TextDecoration? = null,
             textAlign: TextAlign? = null,
             overflow: TextOverflow = TextOverflow.Clip,
             softWrap: Boolean = true,
             maxLines: Int = Int.MAX_VALUE,
             style: TextStyle = LocalTextStyle.current
) {
    // The update lambda runs after the factory and again whenever a state it reads changes, so
    // each property is set unconditionally or reset (ellipsize, paint flags) to keep stale values
    // from persisting.
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                // Alignment is set here and again at the end of update, using the explicit
                // textAlign first and then the style's.
                textAlignment = (textAlign ?: style.textAlign).toInt()
            }
        },
        modifier = modifier,
        update = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The int from FontFamily.toInt is passed as a text appearance resource id; the
                // pre-M overload also needs the view's context.
                it.setTextAppearance(style.fontFamily.toInt())
            } else {
                it.setTextAppearance(it.context, style.fontFamily.toInt())
            }
            if(overflow == TextOverflow.Ellipsis)
                it.ellipsize = TextUtils.TruncateAt.END
            else
                it.ellipsize = null
            it.paintFlags = it.paintFlags and (Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG).inv()
            if(textDecoration != null){
                // Adds the Underline and LineThrough flags to the existing flag set.
                if(TextDecoration.Underline in textDecoration) it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                if(TextDecoration.LineThrough in textDecoration) it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            if(fontResId != null) {
                // This runs after setTextAppearance, so a given font resource is applied after any
                // typeface the appearance sets.
                it.typeface = ResourcesCompat.getFont(it.context, fontResId)
            }
            if(letterSpacing != TextUnit.Unspecified) {
                // sp values are scaled down to the view's em-based letter spacing
                it.letterSpacing = (if(letterSpacing.isSp) letterSpacing.value * 0.0624f else letterSpacing.value).toFloat()
            }
            if(fontSize != TextUnit.Unspecified){
                // The float is read in sp, so 14.sp gives a size of 14 sp; a later line sets
                // textSize again from the explicit size or else the style size.
                it.textSize = fontSize.value.toFloat()
            }
            if(color != Color.Unspecified || style.color != Color.Unspecified)
                it.setTextColor((if(color == Color.Unspecified) style.color else color).toArgb())
            it.textSize = (if(fontSize != TextUnit.Unspecified) fontSize else style.fontSize).value
            it.text = text
            it.background = ColorDrawable(style.background.toArgb())
            it.maxLines = if(!softWrap && (overflow == TextOverflow.Ellipsis)) 1 else maxLines
            it.includeFontPadding = false
            it.textAlignment = (textAlign ?: style.textAlign).toInt()
        }
    )
}

/**
 * Serif and Monospace share one id; null, Cursive or any loaded family falls to -1.
 */
fun FontFamily?.toInt() : Int {
    return when(this){
        FontFamily.Default -> TextFontIds.DEFAULT
        FontFamily.SansSerif -> TextFontIds.SANS
        FontFamily.Serif, FontFamily.Monospace -> TextFontIds.SERIF
        else -> -1
    }
}

/**
 * Start and Justify give 2, End and Right give 3, Center gives 4; Left, null or any other value
 * gives -1.
 */
fun TextAlign?.toInt() : Int {
    return when(this){
        TextAlign.Start -> 2//View.TEXT_ALIGNMENT_TEXT_START
        TextAlign.End -> 3//View.TEXT_ALIGNMENT_TEXT_END
        TextAlign.Center -> 4
        TextAlign.Justify -> 2
        TextAlign.Right -> 3//View.TEXT_ALIGNMENT_TEXT_END
        else -> -1
    }
}
