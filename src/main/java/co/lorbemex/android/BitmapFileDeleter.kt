/*
 * Deletes a cached image from the app cache directory when a bitmap becomes ready; the bitmap
 * itself is never read. The file name is fileName plus .png or .jpg, chosen from the format of
 * imagePath.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap

import java.io.File

class BitmapFileDeleter(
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
            if (cacheImage.exists()) {
                if (cacheImage.delete()) {
                    result = true
                }
            }
        }
        // Returns true only when imagePath is set, the file exists and delete succeeds; any other
        // case returns false.
        return result
    }
}
