/*
 * Turns a picked or captured photo into a downscaled, upright JPEG file. processFilePath wraps a
 * path in a FileProvider URI and hands it to processBitmapUri. That method decodes a sampled
 * bitmap, reads its rotation from a second stream, scales it to maxDimension, rotates it and
 * writes it with the configured quality. Each transform recycles its input once it returns a new
 * bitmap, and the last bitmap is recycled after writing.
 */
package com.raltatia.activity.account

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import app.crashreport.CrashReporter
import com.raltatia.android.R
import java.io.File
import java.io.IOException

class PhotoProcessor(
    private val context: Context,
    private val quality: Int,
    private val maxDimension: Int,
    private val loadPhoto: (ContentResolver, Uri, Int) -> Bitmap? = { resolver, uri, maxSize ->
        BitmapFileCompressor.decodeSampledBitmap(resolver, uri, maxSize)
    },
    private val scalePhoto: (Bitmap, Int) -> Bitmap = { image, size -> BitmapFileCompressor.scaleToFit(image, size) },
    private val detectPhotoOrientation: ExifOrientationDetector = ExifOrientationDetector(),
    private val rotatePhoto: BitmapRotator = BitmapRotator(),
    private val writePhoto: (Context, Int, Bitmap) -> File = { context, quality, bitmap ->
        BitmapFileCompressor(context, quality).saveAsJpeg(bitmap)
    },
) {

    fun processBitmapUri(bitmapUri: Uri): File? {
        var photoFile: File? = null
        try {
            val cr = context.contentResolver
            // 2048 is passed as the decode size limit; the finer fit to maxDimension comes
            // afterwards.
            val bitmap: Bitmap? = loadPhoto(cr, bitmapUri, 2048)
            if (bitmap != null) {
                // Without a readable stream the photo is kept unrotated
                val rotation = cr.openInputStream(bitmapUri)?.let { detectPhotoOrientation.readRotation(it) } ?: 0f
                photoFile = bitmap
                    .useAndRecycle { scalePhoto(it, maxDimension) }
                    .useAndRecycle { rotatePhoto.rotate(it, rotation) }
                    .useAndClose { writePhoto(context, quality, it) }
            }
        } catch (e: IOException) {
            // Only IOException is caught; it is reported and null is returned, as also happens
            // when decoding yields null.
            CrashReporter.logException(e)
        }

        return photoFile
    }

    fun processFilePath(filePath: String): File? {
        val photoFile = File(filePath)
        val authority = context.getString(R.string.photoprovider_authorities)
        val takenPhotoUri: Uri = FileProvider.getUriForFile(context, authority, photoFile)
        return processBitmapUri(takenPhotoUri)
    }
}
