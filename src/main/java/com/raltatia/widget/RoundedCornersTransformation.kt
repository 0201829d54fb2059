/*
 * Picasso transformation that copies the source into a new ARGB_8888 bitmap of the same size with
 * only the top corners rounded, then recycles the source.
 */
package com.raltatia.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedCornersTransformation(private val radius: Int) : Transformation {

    override fun key(): String {
        return "rounded_corners"
    }

    override fun transform(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height

        val roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(roundedBitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            // With a BitmapShader, each shape drawn with this paint shows the source pixels at
            // their own coordinates.
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        // Create rounded corners on the top
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // This rounds all four corners; the rectangle drawn next, from radius down to the bottom,
        // paints the two bottom corners square again.
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        // Create a square on the bottom
        canvas.drawRect(rect.left, rect.top + radius, rect.right, rect.bottom, paint)

        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle()
        return roundedBitmap
    }
}
