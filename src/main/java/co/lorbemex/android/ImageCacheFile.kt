/*
 * Looks for a cached image in the context's cache directory. A PNG imageType gives fileName plus
 * .png, any other type gives .jpg, and a null type or missing file yields null.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap
import java.io.File

class ImageCacheFile(private val context: Context?, private val imageType: String?, private val fileName: String?) : FileSource {
    override fun getFile(): File? {
        if (imageType != null) {
            val format = ImageUtils.getFormatFromPath(imageType)
            val file = File(context?.cacheDir, if (format === Bitmap.CompressFormat.PNG) "$fileName.png" else "$fileName.jpg")
            return if (file.exists()) {
                file
            } else null
        }
        return null
    }
}
