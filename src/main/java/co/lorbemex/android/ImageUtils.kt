/*
 * Picks a Bitmap compression format for an image Uri or path, using JPEG only when the file
 * extension ends in jpg and PNG otherwise. It also hashes a path to an MD5 hex string.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap.CompressFormat
import android.net.Uri
import android.webkit.MimeTypeMap
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object ImageUtils {

    fun getImageFormat(context: Context?, uri: Uri): CompressFormat {
        // Content Uris are judged by the resolver's MIME type, and http, https and file Uris by
        // the extension in the Uri text. Any other scheme, or any extension not ending in jpg
        // (including a missing one), gives PNG.
        return if ("content" == uri.scheme) {
            // Resolve the file's content type.
            val contentType = context?.contentResolver?.getType(uri)

            // Get the extension ("jpeg", "png", etc.) corresponding to the file's content type.
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
            if (extension?.endsWith("jpg") == true) {
                CompressFormat.JPEG
            } else CompressFormat.PNG
        } else if (uri.scheme?.startsWith("http") == true || "file" == uri.scheme) {
            val requestUrl = uri.toString()
            getFormatFromPath(requestUrl)
        } else {
            CompressFormat.PNG
        }
    }

    fun getFormatFromPath(path: String): CompressFormat {
        val extension = MimeTypeMap.getFileExtensionFromUrl(path)
        return if (extension.endsWith("jpg")) {
            CompressFormat.JPEG
        } else CompressFormat.PNG
    }

    /**
     * Creates an MD5 hex string of the given path
     */
    fun md5(path: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(path.toByteArray())
            val digest = md.digest()
            // Masking with 0xff turns signed bytes into 0 to 255, and padding keeps two digits per
            // byte, so -1 gives "ff" and 10 gives "0a". The 16-byte digest yields 32 characters.
            digest.map { it.toInt() and 0xff }
                .map { it.toString(16).padStart(2, '0') }
                .reduce { acc, s -> acc + s }
        } catch (e: NoSuchAlgorithmException) {
            // Should never happen,
            path.hashCode().toString()
        }
    }
}
