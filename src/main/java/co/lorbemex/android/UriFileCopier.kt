package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.IOException

internal class UriFileCopier(
    private val context: Context?,
    private val uri: Uri,
    private val fileName: String?
) : FileSource {

    /**
     * Copies the content at uri into the cache dir as fileName plus .png or .jpg, chosen from the
     * detected format. An IOException is logged and the partial file is deleted. The result is null
     * when no file exists afterwards.
     */
    override fun getFile(): File? {
        val imageFormat = ImageUtils.getImageFormat(context, uri)
        val outputFile = File(
            context?.cacheDir,
            if (imageFormat === Bitmap.CompressFormat.PNG) "$fileName.png" else "$fileName.jpg"
        )
        try {
            context?.contentResolver?.openInputStream(uri).use { inputStream ->
                FileUtil.copyStream(inputStream, outputFile)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            outputFile.delete()
        }
        return if (outputFile.exists()) outputFile else null
    }
}
