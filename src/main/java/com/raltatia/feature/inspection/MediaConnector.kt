package com.raltatia.feature.inspection

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import dagger.hilt.android.qualifiers.ApplicationContext
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads when a photo file was taken: the EXIF original date when the camera wrote one, else the
 * file's last-modified time, else now.
 */
@Singleton
open class MediaConnector @Inject constructor(@ApplicationContext private val context: Context) {

    open fun getTakenAt(path: String): DateTime {
        val file = File(path)
        val exifDate = try {
            ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
        } catch (e: Exception) {
            null
        }
        if (exifDate != null) {
            try {
                return EXIF_FORMAT.parseDateTime(exifDate)
            } catch (e: IllegalArgumentException) {
                // An unreadable EXIF date falls through to the file time.
            }
        }
        return if (file.exists() && file.lastModified() > 0) DateTime(file.lastModified()) else DateTime.now()
    }

    /** The file path behind a picked image's Uri: a file Uri's own path, else the media store's; null when it has none. */
    open fun resolveFilePath(uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }

    private companion object {
        val EXIF_FORMAT = DateTimeFormat.forPattern("yyyy:MM:dd HH:mm:ss")
    }
}
