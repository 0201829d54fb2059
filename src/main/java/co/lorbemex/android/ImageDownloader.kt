/*
 * Downloads an image URL into the app cache directory and returns the saved file, or null when the
 * URL is null or the download fails.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * File source which obtains the image from specific url.
 */
internal class ImageDownloader(
    private val context: Context?,
    private val url: String?,
    private val fileName: String?
) : FileSource {

    override fun getFile(): File? {
        if (url == null) {
            return null
        }

        val format = ImageUtils.getFormatFromPath(url)

        val cacheDir = context?.cacheDir
        // The extension follows ImageUtils' format guess from the URL: PNG gives fileName.png,
        // every other format fileName.jpg.
        val fname = if (format == Bitmap.CompressFormat.PNG) {
            "$fileName.png"

        } else {
            "$fileName.jpg"
        }
        val file = File(cacheDir, fname)
        var connection: HttpURLConnection? = null
        // An IOException from the URL, the connection or the copy returns null, and finally still
        // disconnects the connection on both paths.
        try {
            val downloadUrl = URL(url)
            connection = downloadUrl.openConnection() as HttpURLConnection
            connection.inputStream.use { input ->
                FileUtil.copyStream(input, file)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            connection?.disconnect()
        }

        // Returns null when no file exists at the cache path after the copy.
        return if (file.exists()) file else null
    }
}
