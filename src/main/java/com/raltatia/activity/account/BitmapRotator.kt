/*
 * Rotates a bitmap by the given degrees, and returns the same instance untouched when the rotation
 * is exactly zero.
 */
package com.raltatia.activity.account

import android.graphics.Bitmap
import android.graphics.Matrix

class BitmapRotator {
    fun rotate(bitmap: Bitmap, rotation: Float): Bitmap {
        var bitmap = bitmap
        if (rotation == 0.0f) return bitmap
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        matrix.postRotate(rotation)
        // Filtering smooths the resampled pixels, and the result takes the rotated bounds.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        return bitmap
    }
}
