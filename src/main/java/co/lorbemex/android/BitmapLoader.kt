/*
 * Loads an image file into a Bitmap, downsampling it toward a requested size and turning it
 * upright from its EXIF orientation tag, and can copy a bitmap with transparent rounded corners.
 * decodeFile reads the bounds first, picks a sample size, decodes the pixels from the same
 * descriptor, closes the stream, and only then rotates.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * decodeOptions is the target size; a width or height of zero or less turns downsampling off and
 * the image decodes at full size.
 */
internal class BitmapLoader(private val decodeOptions: Dimensions) {

    /**
     * Returns null when the file can't be opened or its pixels can't be decoded; an EXIF read
     * failure only skips the rotation.
     */
    fun decodeFile(f: File): Bitmap? {
        var stream: FileInputStream? = null
        val fd: FileDescriptor?
        try {
            stream = FileInputStream(f)
            fd = stream.fd
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        val o = BitmapFactory.Options()
        if (decodeOptions.width > 0 && decodeOptions.height > 0) {
            o.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fd, null, o)

            val origHeight = o.outHeight
            val origWidth = o.outWidth

            // Largest power-of-two sample size that keeps both halved dimensions at or above the requested size
            var scale = 1
            // Example: a 4000x3000 image with a 1000x750 target goes 1, 2, 4 and stops because
            // 4000/2/4 is 500, below 1000, so sampling by 4 decodes about 1000x750.
            if (origHeight > decodeOptions.height || origWidth > decodeOptions.width) {
                while (origHeight / 2 / scale >= decodeOptions.height &&
                        origWidth / 2 / scale >= decodeOptions.width) {
                    scale *= 2
                }
            }

            o.inSampleSize = scale
        }

        o.inJustDecodeBounds = false
        var bitmap: Bitmap? = BitmapFactory.decodeFileDescriptor(fd, null, o)

        UjetUtils.closeQuietly(stream)
        if (bitmap == null) return null

        // Fix orientation
        var degree = 0
        try {
            val exifInterface = ExifInterface(f.path)
            // A missing tag counts as normal, and flipped or transposed orientations also leave
            // degree at 0.
            when (exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION)?.toInt() ?: ExifInterface.ORIENTATION_NORMAL) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) { }

        if (degree != 0) {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            // For 90 and 270 degrees the new bitmap has its width and height swapped.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        return bitmap
    }

    /**
     * Draws an anti-aliased opaque rounded rectangle on a cleared ARGB_8888 canvas, then draws the
     * source with SRC_IN so its pixels survive only inside that shape; the corners stay
     * transparent and the input bitmap is left unchanged.
     */
    fun roundCorners(bitmap: Bitmap, cornerRadius: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }
}
