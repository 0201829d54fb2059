/*
 * Picasso transformation that redraws a bitmap with its corners rounded to the given radius in
 * pixels.
 */
package com.raltatia.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedCornersTransform(private val radius: Int) : Transformation {

    override fun key(): String {
        return "rounded_corners"
    }

    override fun transform(source: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        // The source is painted through a clamped shader, so filling the rounded rectangle draws
        // the image inside it and leaves the cut corners transparent.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius.toFloat(), radius.toFloat(), paint)
        // Picasso expects the source bitmap to be recycled when a different bitmap is returned.
        source.recycle()
        return bitmap
    }
}
