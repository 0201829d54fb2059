/*
 * Maps the EXIF orientation tag of an image stream to one of 0, 90, 180 or 270 degrees.
 */
package com.raltatia.activity.account

import androidx.exifinterface.media.ExifInterface
import app.crashreport.CrashReporter
import java.io.IOException
import java.io.InputStream

/**
 * Reads the rotation in degrees from an image's EXIF orientation tag.
 */
class ExifOrientationDetector {
    fun readRotation(bitmapInputStream: InputStream): Float {
        var rotation = 0.0f
        try {
            // A missing tag reads as normal, and mirrored or transposed orientations fall to the
            // else branch, so each of these yields 0.
            rotation = when (ExifInterface(bitmapInputStream)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90.0f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180.0f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270.0f
                else -> 0.0f
            }
        } catch (e: IOException) {
            // A read failure is reported, and the method returns 0 instead of throwing.
            CrashReporter.logException(e)
        }
        return rotation
    }

}
