package stubs.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream

/**
 * Stand-in for the device camera (CameraX cannot run under Robolectric). Each capture hands the
 * app an image file as the photo: the next file queued with [queue] (for example a test's own
 * picture), or else a small solid-colour JPEG written to the app's cache.
 */
object StandInCamera {

    private val queued = ArrayDeque<File>()

    /** Hands [file] to the app as the next photo taken. */
    fun queue(file: File) {
        synchronized(queued) { queued.addLast(file) }
    }

    /** Takes a photo: returns the image file the app receives, or null when it can't be written. */
    fun capture(context: Context): File? {
        synchronized(queued) { queued.removeFirstOrNull() }?.let { return it }
        return runCatching {
            val file = File.createTempFile("inspection_", ".jpg", context.cacheDir)
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(90, 120, 160))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        }.getOrNull()
    }
}
