package common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Bitmaps drawn from drawable resources (bitmap or vector), for map marker icons. */
object BitmapUtils {
    /** The drawable at its own size as a bitmap; null when the resource can't be loaded. */
    fun loadBitmap(context: Context, @DrawableRes resId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        drawable.setBounds(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { drawable.draw(Canvas(it)) }
    }
}
