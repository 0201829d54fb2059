/*
 * Writes a ready bitmap into the app cache directory under fileName plus .png or .jpg, with the
 * extension chosen from the format of imagePath. It builds the same name as BitmapFileDeleter, so
 * the same inputs point both classes at one file.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class BitmapFileSaver(
    private val context: Context?,
    private val imagePath: String?,
    private val fileName: String?
) : PendingEvent {
    override fun onBitmapReady(bitmap: Bitmap): Boolean {
        var result = false
        if (imagePath != null) {
            val compressFormat = ImageUtils.getFormatFromPath(imagePath)
            val path = context?.cacheDir
            val cacheImage = File(
                path, if (compressFormat == Bitmap.CompressFormat.PNG)
                    "$fileName.png" else "$fileName.jpg"
            )
            // An existing file is left untouched and the method returns false, so a repeated call
            // never overwrites it.
            if (!cacheImage.exists()) {
                try {
                    // use closes the stream even when compress throws. Quality 100 is the highest
                    // setting, and PNG ignores it.
                    FileOutputStream(cacheImage).use { fos ->
                        bitmap.compress(compressFormat, 100, fos)
                    }
                    result = true
                    Logger.debug(
                        "Succeed to write a bitmap to file: %s",
                        cacheImage.absolutePath
                    )
                } catch (e: IOException) {
                    // An IOException, for example from opening the stream, is logged and the
                    // method returns false.
                    Logger.debug(e, "saveTempFile failed")
                }
            }
        }
        return result
    }

}
